/*
 * Callback for taps on a row control, with the tapped view and the row's list position.
 */
package me.zang.android.view.adapter;

import android.view.View;

public interface NumberListAdapter$onViewClickListener {
    void onViewClick(View view, int position);
}
