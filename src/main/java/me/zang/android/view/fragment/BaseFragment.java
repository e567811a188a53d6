package me.zang.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alohi.android.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import me.zang.android.ZangApp;
import me.zang.android.rest.ConnectionManager;

public class BaseFragment extends Fragment {
    private String screenName;
    private Tracker tracker;


    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // trackScreen uses this tracker, so it has to run after this point.
        tracker = ZangApp.getInstance().getTracker();
    }

    /**
     * Starts an Activity for a result, or hands the request to the parent fragment if it has one.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Fragment parentFragment = getParentFragment();
        // This fragment only starts the request itself when getParentFragment() returns no
        // fragment.
        if (parentFragment != null) {
            parentFragment.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Forwards the result to all child fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child receives every result, whatever the request code, so each child must check
        // requestCode itself.
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fm = getChildFragmentManager();
        // These checks cover both a missing manager and a null fragment list.
        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null) {
                for (Fragment frag : fragments) {
                    frag.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is reported each time onStart() runs, but only if screenName was set.
        if (this.screenName != null) {
            trackScreen(screenName);
        }
    }

    public void trackScreen(String screenName) {
        // The name is set first so the screen-view hit sent next carries it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Shows a crouton and returns true when the fragment is added and there is no connection
    public boolean showIfNoConnection() {
        // Returns false with no message when isAdded() is false, even if there is no network.
        boolean result = false;
        if (isAdded() && !ConnectionManager.isNetworkAvailable(getActivity())) {
            showCrouton(getString(R.string.no_internet_connection), Style.ALERT);
            result = true;
        }
        return result;
    }


    public void showCrouton(String message, Style style) {
        Crouton.makeText(getActivity(), message, style).show();
    }
}
