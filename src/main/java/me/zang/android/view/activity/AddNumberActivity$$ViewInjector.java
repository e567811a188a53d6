/*
 * Connects AddNumberActivity's layout to the activity. inject looks up each view by id and stores
 * it in the activity's package-visible field. For the area-code, number-type, confirm and
 * user-verification views it also attaches a click listener. reset sets every one of those fields
 * back to null. Each of the four nested listener classes keeps a reference to the activity and
 * forwards a click to one handler on it, with ButterKnife's DebouncingOnClickListener dropping
 * clicks that come too close together.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class AddNumberActivity$$ViewInjector {

    /**
     * Must run after the activity's content view is set, because every lookup is required. A
     * missing id makes findRequiredView throw, and the quoted description names what was being
     * bound. The local view is reused for the four clickable views so that the same object is
     * stored in the field and given its listener.
     */
    public static void inject(ButterKnife.Finder finder, final me.zang.android.view.activity.AddNumberActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.areaCodeContainer, "field 'mAreaCodeContainer' and method 'onAreaCodeClicked'");
        target.areaCodeContainer = view;

        view.setOnClickListener(new AreaCodeClickListener(target));
        view = finder.findRequiredView(source, R.id.numberTypeContainer, "field 'mNumberTypeContainer' and method 'onNumberTypeClicked'");
        target.numberTypeContainer = view;

        view.setOnClickListener(new NumberTypeClickListener(target));
        // Plain lookups are cast straight to the field's type, so a view of another class under
        // that id fails here with a ClassCastException.
        target.numberTextView = (TextView)finder.findRequiredView(source, R.id.numberTextView, "field 'mNumberTextView'");
        target.countryNameTextView = (TextView)finder.findRequiredView(source, R.id.countryNameTextView, "field 'mCountryNameTextView'");
        target.questionMarkTextView = (TextView)finder.findRequiredView(source, R.id.questionMarkTextView, "field 'questionMarkTextView'");
        target.minimumCreditTextView = (TextView)finder.findRequiredView(source, R.id.minimumCreditTextView, "field 'minimumCreditTextView'");
        target.currentCreditTextView = (TextView)finder.findRequiredView(source, R.id.currentCreditTextView, "field 'currentCreditTextView'");
        target.areaCodeTitle = (TextView)finder.findRequiredView(source, R.id.areaCodeTitle, "field 'mAreaCodeTitle'");
        target.areaCodeDescription = (TextView)finder.findRequiredView(source, R.id.areaCodeDescription, "field 'mAreaCodeDescription'");
        target.numberTypeTitle = (TextView)finder.findRequiredView(source, R.id.numberTypeTitle, "field 'mNumberTypeTitle'");
        target.numberTypeDescription = (TextView)finder.findRequiredView(source, R.id.numberTypeDescription, "field 'mNumberTypeDescription'");
        view = finder.findRequiredView(source, R.id.confirmButton, "field 'mConfirmButton' and method 'onConfirmClicked'");
        // The cast to Button is only for the field; the listener is set on the same object through
        // the View reference.
        target.confirmButton = (Button)view;

        view.setOnClickListener(new ConfirmClickListener(target));
        target.numberCapabilitiesContainer = (LinearLayout)finder.findRequiredView(source, R.id.numberCapabilitiesContainer, "field 'mNumberCapabilitiesContainer'");
        target.circleCallForward = (TextView)finder.findRequiredView(source, R.id.circleCallForward, "field 'mCircleCallForward'");
        target.circleVoicemail = (TextView)finder.findRequiredView(source, R.id.circleVoicemail, "field 'mCircleVoicemail'");
        target.circleFax = (TextView)finder.findRequiredView(source, R.id.circleFax, "field 'mCircleFax'");
        target.circleAnnouncement = (TextView)finder.findRequiredView(source, R.id.circleAnnouncement, "field 'mCircleAnnouncement'");
        target.circleSms = (TextView)finder.findRequiredView(source, R.id.circleSMS, "field 'mCircleSMS'");
        view = finder.findRequiredView(source, R.id.UserVerificationContainer, "field 'mUserVerificationContainer' and method 'onClick'");
        target.userVerificationContainer = view;

        view.setOnClickListener(new UserVerificationClickListener(target));
    }

    /**
     * Clears exactly the fields that inject fills; listeners already attached to the views are not
     * touched here.
     */
    public static void reset(me.zang.android.view.activity.AddNumberActivity target) {
        target.areaCodeContainer = null;
        target.numberTypeContainer = null;
        target.numberTextView = null;
        target.countryNameTextView = null;
        target.questionMarkTextView = null;
        target.minimumCreditTextView = null;
        target.currentCreditTextView = null;
        target.areaCodeTitle = null;
        target.areaCodeDescription = null;
        target.numberTypeTitle = null;
        target.numberTypeDescription = null;
        target.confirmButton = null;
        target.numberCapabilitiesContainer = null;
        target.circleCallForward = null;
        target.circleVoicemail = null;
        target.circleFax = null;
        target.circleAnnouncement = null;
        target.circleSms = null;
        target.userVerificationContainer = null;
    }

    /**
     * Each listener holds the activity for as long as its view keeps the listener. doClick runs
     * only for clicks the debouncing base class lets through.
     */
    static final class AreaCodeClickListener extends DebouncingOnClickListener {

        final AddNumberActivity activity;
        AreaCodeClickListener(AddNumberActivity activity) {
            super();
            this.activity = activity;
        }
        @Override
        public void doClick(View view) {
            activity.onAreaCodeClicked();
        }
    }

    static final class NumberTypeClickListener extends DebouncingOnClickListener {

        final AddNumberActivity activity;
        NumberTypeClickListener(AddNumberActivity activity) {
            super();
            this.activity = activity;
        }
        @Override
        public void doClick(View view) {
            activity.onNumberTypeClicked();
        }
    }

    /**
     * Forwards to onConfirmClicked, which may start a payment through purchaseNumber, so repeat
     * taps filtered by the debouncing base class never reach it.
     */
    static final class ConfirmClickListener extends DebouncingOnClickListener {

        final AddNumberActivity activity;
        ConfirmClickListener(AddNumberActivity activity) {
            super();
            this.activity = activity;
        }
        @Override
        public void doClick(View view) {
            activity.onConfirmClicked();
        }
    }

    /**
     * Forwards to onUserVerificationClicked, which acts only when eshopManager reports one or more
     * unsatisfied requirements.
     */
    static final class UserVerificationClickListener extends DebouncingOnClickListener {

        final AddNumberActivity activity;
        UserVerificationClickListener(AddNumberActivity activity) {
            super();
            this.activity = activity;
        }
        @Override
        public void doClick(View view) {
            activity.onUserVerificationClicked();
        }
    }
}
