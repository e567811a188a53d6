/*
 * Host callbacks for the tour fragment's confirm and skip buttons.
 */
package me.zang.android.view.fragment;

import android.view.View;

public interface NumberSetupTourFragment$onFragmentEventListener {
    void onConfirmButtonClick(View view);
    void onSkipButtonClick(View view);
}
