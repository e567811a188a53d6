package me.zang.android.view.fragment;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.model.entity.User;

import rx.Observer;

/**
 * Result of the photo removal. Every path hides the loading indicator. A successful result rebinds
 * the header.
 */
class ProfileFragment$1$1 implements Observer<User> {
    final ProfileFragment$1 owner;

    ProfileFragment$1$1(ProfileFragment$1 owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(User user) {
        onUserUpdated(user);
    }

    @Override
    public void onCompleted() {
        owner.fragment.showLoading(false);
    }

    @Override
    public void onError(Throwable e) {
        owner.fragment.showLoading(false);
        owner.fragment.showCrouton(owner.fragment.getString(R.string.sorry_something_went_wrong), Style.ALERT);
    }

    public void onUserUpdated (User user) {
        owner.fragment.showLoading(false);
        owner.fragment.user = user;
        owner.fragment.bindUserInfo();
    }
}
