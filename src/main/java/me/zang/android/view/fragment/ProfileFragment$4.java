package me.zang.android.view.fragment;

import android.content.Intent;
import android.view.View;

import me.zang.android.model.entity.User;
import me.zang.android.view.activity.PhoneVerificationActivity;
import me.zang.android.view.adapter.ProfileAdapter$onReloadClickListener;

import rx.Observer;

/**
 * Receives the result of fetchProfile on the main thread.
 */
class ProfileFragment$4 implements Observer<User> {
    @Override
    public void onNext(User user) {
        onUserLoaded(user);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // On failure the credit is cleared and a reload action is set that runs fetchProfile
        // again.
        fragment.profileAdapter.setCredit((String) null);

        fragment.profileAdapter.setReloadListener(new ProfileAdapter$onReloadClickListener() {
            @Override
            public void onReloadClick(View view) {
                reload(view);
            }
        });

        fragment.profileAdapter.notifyDataSetChanged();
    }

    private void reload(View view) {
        fragment.fetchProfile();
    }

    public void onUserLoaded(User user) {
        fragment.user = user;

        // Every step is null-checked. Only the exact value "unverified" opens verification, and it
        // does so again on each successful fetch.
        if (user != null && null != user.getVerificationStatus() && null != user.getVerificationStatus().getPhone()) {
            if (user.getVerificationStatus().getPhone().equals("unverified")) {
                Intent intent = new Intent(fragment.getActivity(), PhoneVerificationActivity.class);
                intent.putExtra("FORCE_STAY", true);
                fragment.startActivity(intent);
            }
        }

        // bindUserInfo rereads the user from UserProvider rather than using the one just received.
        fragment.bindUserInfo();
        fragment.profileAdapter.notifyDataSetChanged();
    }

    final ProfileFragment fragment;

    ProfileFragment$4(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
