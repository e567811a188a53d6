package me.zang.android.view.fragment;

import android.app.Activity;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.model.entity.User;

import rx.Observer;

/**
 * Result of the upload-then-update chain. All three callbacks hide the loading indicator.
 */
class ProfileFragment$5 implements Observer<User> {
    @Override
    public void onNext(User user) {
        onUserReceived(user);
    }

    @Override
    public void onCompleted() {
        fragment.showLoading(false);
    }

    @Override
    public void onError(Throwable e) {
        fragment.showLoading(false);
        if (fragment.isAdded()) {
            fragment.showCrouton(fragment.getString(R.string.sorry_something_went_wrong), Style.ALERT);
        }
    }

    public void onUserReceived(User user) {
        fragment.showLoading(false);
        fragment.user = user;

        // The upload chain sets no main-thread scheduler, so rebinding is posted to the UI thread,
        // unless the user has left the screen meanwhile.
        Activity activity = fragment.getActivity();
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUi(fragment);
            }
        });
    }

    static void refreshUi (ProfileFragment fragment) {
        fragment.bindUserInfo();
    }

    final ProfileFragment fragment;

    ProfileFragment$5(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
