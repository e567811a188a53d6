/*
 * Shows a single TextView holding a fixed string resource, built in code instead of inflated from
 * a layout, with no arguments or state; each onCreateView makes a new view.
 */
package me.zang.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alohi.android.R;

public class DummyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText(R.string.hello_blank_fragment);
        return view;
    }
}
