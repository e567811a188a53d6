package me.zang.android.view.activity;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.model.entity.Credit;

import rx.Observer;

/**
 * The credit payload is ignored; updateViews reads credit back from eshopManager. The overlay is
 * hidden in onCompleted and in onError, which then also tells the user.
 */
class AddNumberActivity$1 implements Observer<Credit> {

    final AddNumberActivity activity;

    final boolean showProgress;

    AddNumberActivity$1(AddNumberActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public void onNext(Credit credit) {
        onCreditLoaded(credit);
    }

    @Override
    public void onCompleted() {

        if (showProgress) {
            activity.showLoadingProgress(false);
        }

    }

    @Override
    public void onError(Throwable e) {
        if (showProgress) {
            activity.showLoadingProgress(false);
            activity.makeCrouton(activity.getString(R.string.sorry_something_went_wrong), Style.ALERT);
        }
    }

    public void onCreditLoaded(Credit credit) {
        activity.updateViews();
    }

}
