package me.zang.android.view.activity;

import me.zang.android.model.entity.Credit;

import rx.Observer;

/**
 * The credit payload is ignored; updateViews reads credit back from eshopManager. The overlay is
 * hidden only in onCompleted, and onError does nothing.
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
    }

    public void onCreditLoaded(Credit credit) {
        activity.updateViews();
    }

}
