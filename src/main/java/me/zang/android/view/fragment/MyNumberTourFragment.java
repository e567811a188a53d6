/*
 * Inflates the main-number tour layout and binds its line and extension views into two arrays.
 */
package me.zang.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alohi.android.R;

@SuppressWarnings("unused")
public class MyNumberTourFragment extends Fragment {

    View[] lines;
    View[] extensionViews;

    private int duration = 600;

    @SuppressWarnings("unused")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tour_main_number, container, false);
        // Fills lines and extensionViews; every listed id must exist in the layout, or injection
        // fails.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
