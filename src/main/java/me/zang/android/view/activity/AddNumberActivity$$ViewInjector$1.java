package me.zang.android.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click on the area code row; forwards to onAreaCodeClicked and ignores the view.
 */
final class AddNumberActivity$$ViewInjector$1 extends DebouncingOnClickListener {

    final AddNumberActivity activity;
    AddNumberActivity$$ViewInjector$1(AddNumberActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void doClick(View view) {
        activity.onAreaCodeClicked();
    }
       
}
