/*
 * Shows the tour's overview page and, when its video button is clicked, opens VideoPlayActivity
 * with a URL and a title taken from string resources.
 */
package me.zang.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alohi.android.R;

import me.zang.android.view.activity.VideoPlayActivity;

public class AppOverviewFragment extends Fragment {

    public AppOverviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tour_main_overview, container, false);
        // Must run after inflation: it finds R.id.playOverviewVideo in v and routes its clicks to
        // onVideoClicked.
        ButterKnife.inject(this, v);

        return v;
    }

    // Called by the view injector when the overview video button is clicked
    public void onVideoClicked() {
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        // The URL is the plain concatenation of base_url and help_url, so any separator must be
        // inside one of those strings.
        intent.putExtra("url", getString(R.string.base_url) + getString(R.string.help_url));
        intent.putExtra("title", getString(R.string.tour_main_overview_title));
        startActivity(intent);
    }
}
