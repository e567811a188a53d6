package me.zang.android.view.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for the inner root list. Taps there do nothing; option taps go to ProfileFragment$3.
 */
class ProfileFragment$2 implements AdapterView.OnItemClickListener {
    final ProfileFragment fragment;

    ProfileFragment$2(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the inner list are ignored.
    }
}
