package me.zang.android.view.activity;

import me.zang.android.rest.model.entity.RequirementsResponse;

import rx.Observer;

/**
 * Receives the requirements load. On error only the progress is hidden, and the previous check
 * stays on screen.
 */
class UserVerificationActivity$1 implements Observer {
    final UserVerificationActivity activity;

    UserVerificationActivity$1(UserVerificationActivity activity) {
        this.activity = activity;
    }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            activity.showLoadingProgress(false);
        }

        @Override
        public void onNext(Object t) {
            handleRequirements((RequirementsResponse) t);
        }

    public void handleRequirements(RequirementsResponse requirementsResponse) {
        // Set the field before updating visibility, because updateContainerVisibility reads it.
        activity.requirementCheck = requirementsResponse.requirements;
        activity.updateContainerVisibility();
        activity.showLoadingProgress(false);
    }
}
