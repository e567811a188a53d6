package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click on the verification row; forwards to onUserVerificationClicked and ignores the
 * view.
 */
final class AddNumberActivity$$ViewInjector$4 extends DebouncingOnClickListener {

    final AddNumberActivity activity;
    AddNumberActivity$$ViewInjector$4(AddNumberActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void doClick(View view) {
        activity.onUserVerificationClicked();
    }
       
}
