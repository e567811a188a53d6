/*
 * Shows one tour page. The page given to newInstance picks which layout onCreateView inflates.
 * That method then binds the optional views and starts the scrolling background when the layout
 * has one. The page is saved in the state bundle so a recreated fragment inflates the same layout.
 * The pager's visibility calls replay the bounce each time the page is shown again.
 */
package me.zang.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.q42.android.scrollingimageview.ScrollingImageView;

/**
 * Hosts one page of the app tour. The layout it inflates depends on the AnimationPage it was built
 * with; the page's picture bounces in each time the page comes into view.
 */
public class TourAnimationFragment extends AnimationFragment {

    public static enum AnimationPage {
        ZANG, LOCAL_NUMBERS, MY_NUMBER, APP_OVERVIEW, AUTHENTICATION
    }

    /**
     * Stays null when the framework rebuilds the fragment without newInstance; onCreateView then
     * takes it from the saved bundle or falls back to ZANG.
     */
    private AnimationPage page;

    View pageImage;

    ScrollingImageView scrollingBackground;

    /**
     * The page is kept only in the field, not in fragment arguments, so after recreation it comes
     * back only through onSaveInstanceState.
     */
    public static TourAnimationFragment newInstance(AnimationPage page) {
        TourAnimationFragment fragment = new TourAnimationFragment();
        fragment.setAnimationPage(page);
        return fragment;
    }

    public void setAnimationPage(AnimationPage page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored fragment gets its page from the bundle, because the framework's rebuild never
        // calls setAnimationPage.
        if (savedInstanceState != null) {
            page = (AnimationPage) savedInstanceState.getSerializable("savedInstancePage");
        }
        // With neither a setter call nor saved state, the default ZANG matches the layout the
        // switch's default branch picks.
        if (page == null) {
            page = AnimationPage.ZANG;
        }

        int layout;
        switch (page) {
            case LOCAL_NUMBERS:
                layout = R.layout.tour_local_numbers;
                break;
            case MY_NUMBER:
                layout = R.layout.tour_my_number;
                break;
            case APP_OVERVIEW:
                layout = R.layout.tour_app_overview;
                break;
            case AUTHENTICATION:
                layout = R.layout.tour_authentication;
                break;
            // ZANG has no case of its own and lands here.
            default:
                layout = R.layout.tour_zang;
        }
        View view = inflater.inflate(layout, container, false);
        // Binding must follow inflation; fields whose views the chosen layout lacks are left null.
        ButterKnife.inject(this, view);
        // Only some tour layouts contain the scrolling background, so starting it depends on the
        // binding result.
        if (scrollingBackground != null) {
            scrollingBackground.startAnimation();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The key must match the one read in onCreateView, or the page falls back to ZANG after
        // recreation.
        savedInstanceState.putSerializable("savedInstancePage", page);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bound views stops a later visibility call from animating a view that no
        // longer exists.
        ButterKnife.reset(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called while no view is bound, for example before onCreateView or after
        // onDestroyView; the null check then skips the bounce.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pageImage != null) {
            // The bounce lasts 700 ms and replays on every change to visible.
            YoYo.with(Techniques.BounceIn).duration(700).playOn(pageImage);
        }
    }
}
