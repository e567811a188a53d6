/*
 * Binds ViewRatesActivity's views by id into its fields and attaches click handlers to its
 * change-country, retry and forwarding-destination controls; reset clears the fields. The
 * description strings name fields with an m prefix while the assigned fields lack it; each string
 * is only the text ButterKnife reports when that view is absent. reset mirrors the fourteen field
 * assignments in inject.
 */
package me.zang.android.view.activity;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class ViewRatesActivity$$ViewInjector {
  /**
   * Every lookup here is required, so a layout missing any of these ids fails during
   * ButterKnife.inject in onCreate, and each cast must match the widget type in the layout.
   */
  public static void inject(Finder finder, final ViewRatesActivity target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.countryImageView, "field 'mCountryImageView'");
    target.countryImageView = (com.pkmmte.view.CircularImageView) view;
    view = finder.findRequiredView(source, R.id.countryNameTextView, "field 'mCountryNameTextView'");
    target.countryNameTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.changeCountryTextView, "field 'mChangeCountryTextView'");
    target.changeCountryTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.localNumberDescription, "field 'mLocalNumberDescription'");
    target.localNumberDescription = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.receivingCallsDescription, "field 'mReceivingCallsDescription'");
    target.receivingCallsDescription = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.smsMessagesDescription, "field 'mSmsMessagesDescription'");
    target.smsMessagesDescription = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.forwardingCallsToDescription, "field 'mForwardingCallsToDescription'");
    target.forwardingCallsToDescription = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.listView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.localNumberUnit, "field 'mLocalNumberUnit'");
    target.localNumberUnit = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.receivingCallsUnit, "field 'mReceivingCallsUnit'");
    target.receivingCallsUnit = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.smsMessagesUnit, "field 'mSmsMessagesUnit'");
    target.smsMessagesUnit = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.emptyViewContainer, "field 'mEmptyViewContainer'");
    target.emptyViewContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.emptyDescriptionTextView, "field 'mEmptyDescriptionTextView'");
    target.emptyDescriptionTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.contentContainer, "field 'mContentContainer'");
    target.contentContainer = (android.widget.ScrollView) view;
    // The three containers below are bound only for their clicks and kept in no field, so reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.changeCountryContainer, "method 'onChangeCountryClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onChangeCountryClicked();
        }
      });
    // The retry button sits in the empty view shown on errors; onRetryClicked reruns loadRates.
    view = finder.findRequiredView(source, R.id.emptyViewButton, "method 'onRetryClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onRetryClicked();
        }
      });
    // onForwardingCallsToClicked opens the destination picker with request code 22.
    view = finder.findRequiredView(source, R.id.forwardingCallsToContainer, "method 'onForwardingCallsToClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onForwardingCallsToClicked();
        }
      });
  }

  /**
   * Nulls the fourteen fields inject assigned; the listeners stay attached to their views.
   */
  public static void reset(ViewRatesActivity target) {
    target.countryImageView = null;
    target.countryNameTextView = null;
    target.changeCountryTextView = null;
    target.localNumberDescription = null;
    target.receivingCallsDescription = null;
    target.smsMessagesDescription = null;
    target.forwardingCallsToDescription = null;
    target.listView = null;
    target.localNumberUnit = null;
    target.receivingCallsUnit = null;
    target.smsMessagesUnit = null;
    target.emptyViewContainer = null;
    target.emptyDescriptionTextView = null;
    target.contentContainer = null;
  }
}
