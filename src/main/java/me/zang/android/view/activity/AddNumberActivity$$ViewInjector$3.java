package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click on the confirm button; forwards to onConfirmClicked and ignores the view.
 */
final class AddNumberActivity$$ViewInjector$3 extends DebouncingOnClickListener {

    final AddNumberActivity activity;
    AddNumberActivity$$ViewInjector$3(AddNumberActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void doClick(View view) {
        activity.onConfirmClicked();
    }
       
}
