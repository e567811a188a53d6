/*
 * Shows whether the user still has to verify a phone number, and starts that verification from a
 * tappable container. onCreate binds views and applies the manager's cached RequirementCheck right
 * away. It then fetches fresh requirements in the background, and RequirementsObserver writes them
 * into requirementCheck and re-runs updateContainerVisibility on the main thread. A phone
 * verification that returns RESULT_OK triggers another load, this time with a progress indicator.
 * Once no requirement is unsatisfied, the activity returns RESULT_OK and closes.
 */
package me.zang.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.rest.model.entity.Requirement;
import me.zang.android.rest.model.entity.RequirementCheck;
import me.zang.android.rest.model.entity.RequirementsResponse;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserVerificationActivity extends BaseActivity {

    LinearLayout verifiedLocalNumberContainer;
    RequirementCheck requirementCheck;
    private EshopManager eshopManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeButton(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_add_number_user_verification));

        setContentView(R.layout.activity_user_verification);
        ButterKnife.inject(this);
        eshopManager = EshopManager.getInstance(this);
        // This cached check can be replaced later by RequirementsObserver. If it or its list is
        // null, updateContainerVisibility leaves the container as the layout set it.
        requirementCheck = this.eshopManager.getRequirementCheck();
        updateContainerVisibility();
        // false skips the progress indicator on this first load; the reload after a verification
        // passes true.
        loadRequirements(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadRequirements(boolean showProgress) {
        if (showProgress) {
            showLoadingProgress(true);
        }
        // The work runs on the io scheduler, and results are delivered on the main thread, so the
        // observer can change views directly.
        eshopManager.loadRequirements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequirementsObserver(this));

    }

    public void startPhoneVerification() {
        Intent intent = new Intent(this, PhoneVerificationActivity.class);
        // Reads the first unsatisfied requirement, so the list must be non-empty here; only a
        // non-global requirement passes its country to the next screen.
        Requirement unsatisfied = this.requirementCheck.unsatisfied.get(0);
        if(!unsatisfied.isGlobal()) {
            intent.putExtra("countryIso2name", unsatisfied.getCountry());
        }
        intent.putExtra("FORCE_STAY", false);
        intent.putExtra("UPDATE_PROFILE", false);
        // Request code 1 is the one onActivityResult checks before reloading requirements.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a result other than RESULT_OK, leaves requirementCheck and
        // the container as they were.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK)
                    loadRequirements(true);
                break;
        }

    }

    final void updateContainerVisibility() {
        if (this.requirementCheck != null && this.requirementCheck.unsatisfied != null) {
            List<Requirement> unsatisfied = this.requirementCheck.unsatisfied;
            // An empty list means every requirement is satisfied. The loop below still runs on it,
            // finds no phone entry and hides the container as the activity closes.
            if (unsatisfied.size() == 0) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            boolean needsPhone = false;
            for (Requirement requirement : unsatisfied) {
                // Any phone requirement in the list shows the container.
                needsPhone |= requirement.getType() == Requirement.Type.CELLPHONE;
            }
            // For example, a list with one CELLPHONE entry among others makes needsPhone true and
            // shows the container; a list with no CELLPHONE entry hides it.
            this.verifiedLocalNumberContainer.setVisibility(needsPhone ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Receives the loaded requirements on the main thread; a static class that holds the activity
     * explicitly rather than an anonymous inner class.
     */
    static class RequirementsObserver implements Observer {
        final UserVerificationActivity activity;

        RequirementsObserver(UserVerificationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // On failure, requirementCheck keeps its earlier value and only the progress indicator
            // is hidden.
            activity.showLoadingProgress(false);
        }

        @Override
        public void onNext(Object t) {
            handleRequirements((RequirementsResponse) t);
        }

        public void handleRequirements(RequirementsResponse requirementsResponse) {
            // Replaces the shared check that startPhoneVerification reads later, and then
            // refreshes the container from it.
            activity.requirementCheck = requirementsResponse.requirements;
            activity.updateContainerVisibility();
            activity.showLoadingProgress(false);
        }
    }
}
