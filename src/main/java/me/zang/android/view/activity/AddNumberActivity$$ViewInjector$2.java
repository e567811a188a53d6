package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click on the number type row; forwards to onNumberTypeClicked and ignores the view.
 */
final class AddNumberActivity$$ViewInjector$2 extends DebouncingOnClickListener {

    final AddNumberActivity activity;
    AddNumberActivity$$ViewInjector$2(AddNumberActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void doClick(View view) {
        activity.onNumberTypeClicked();
    }
       
}
