/*
 * Hosts the number tour as a ViewPager of child pages with a row of indicator dots and a next
 * button. onCreateView builds the adapter, creates one dot per page, and keeps the button label
 * and selected dot in step with the current page. goToNextPage advances the pager, or on the last
 * page opens AddNumberActivity. Becoming visible reports a screen view for analytics.
 */
package me.zang.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.ArrayList;

import me.zang.android.view.activity.AddNumberActivity;
import me.zang.android.view.adapter.NumberTourPagerAdapter;
import me.zang.android.view.util.UIUtils;

public class NumberTourFragment extends BaseFragment {

    ViewPager viewPager;

    LinearLayout bottomContainer;

    LinearLayout indicator;

    Button nextButton;

    private ArrayList<ImageView> dots;
    private int pageCount;
    NumberTourPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_tour, container, false);
        ButterKnife.inject(this, view);

        // The child fragment manager ties the page fragments' lifecycle to this fragment rather
        // than to the activity.
        pagerAdapter = new NumberTourPagerAdapter(getActivity(), getChildFragmentManager());

        // Dots must be created before selectDot, which indexes the dots list for every page.
        addDots(pagerAdapter.getCount());
        selectDot(0);

        viewPager.setAdapter(pagerAdapter);
        // Keeping every page alive lets each tour page keep its view and running animations while
        // the user swipes.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the last index the button reads as the add-number action; for 5 pages,
                // position 4 switches the label and positions 0 to 3 show next.
                final int nextButtonTitleId = (position == pagerAdapter.getCount() - 1) ? R.string.add_number_title : R.string.next;
                nextButton.setText(getString(nextButtonTitleId));
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    public void goToNextPage() {
        int currentPage = viewPager.getCurrentItem();

        // Mirrors the label rule above: the final page launches the add-number screen instead of
        // paging.
        if (currentPage == pagerAdapter.getCount() - 1) {
            Intent numberSearchOptionsIntent = new Intent(getActivity(), AddNumberActivity.class);
            startActivity(numberSearchOptionsIntent);
        } else {
            viewPager.setCurrentItem(++currentPage);
        }
    }

    public void addDots(int count) {
        dots = new ArrayList<>();
        // pageCount bounds selectDot's loop, so it must equal the number of dots added here.
        pageCount = count;

        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_number_tour));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = UIUtils.dpToPx(getActivity(), 5.0F);
            // The same 5 dp margin on all sides spaces the dots apart and off the container edges.
            params.setMargins(margin, margin, margin, margin);

            indicator.addView(dot, params);

            dots.add(dot);
        }
    }

    /**
     * Exactly one dot ends up selected for an in-range index; an out-of-range index leaves none
     * selected.
     */
    public void selectDot(int idx) {
        for (int i = 0; i < pageCount; i++) {
            dots.get(i).setSelected( i == idx );
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Screen tracking failures are only logged, so a tracking problem cannot break showing
            // the tour.
            try {
                trackScreen(getString(R.string.google_analytics_screen_name_my_no_initial_tour));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
