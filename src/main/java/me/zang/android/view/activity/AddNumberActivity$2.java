package me.zang.android.view.activity;

import me.zang.android.rest.model.entity.RequirementsResponse;

import rx.Observer;

/**
 * The payload is unused; updateViews reads the requirement check from eshopManager to toggle the
 * verification row. Errors leave the views unchanged.
 */
class AddNumberActivity$2 implements Observer<RequirementsResponse> {

    final AddNumberActivity activity;

    AddNumberActivity$2(AddNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(RequirementsResponse requirementsResponse) {
        onRequirementsLoaded(requirementsResponse);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
    }

    public void onRequirementsLoaded(RequirementsResponse response) {
        activity.updateViews();
    }

}
