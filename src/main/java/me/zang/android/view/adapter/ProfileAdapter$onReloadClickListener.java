/*
 * Callback the profile adapter invokes when the credit row's reload icon is tapped.
 */
package me.zang.android.view.adapter;

import android.view.View;

public interface ProfileAdapter$onReloadClickListener {
    void onReloadClick(View v);
}
