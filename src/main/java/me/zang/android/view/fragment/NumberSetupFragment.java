/*
 * Drives a number setup wizard: a non-swipeable pager moved only by the Next and Back buttons,
 * with a dot row marking the current page. handleNext and handleBack query NumberSetupManager and
 * ask the pager adapter to start or finish setup steps. At either end of the pager they hand
 * control to the host through onFragmentEventListener. The host must implement that interface, or
 * onAttach throws ClassCastException.
 */
package me.zang.android.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.ArrayList;

import me.zang.android.controller.NumberSetupManager;
import me.zang.android.view.adapter.NumberSetupPagerAdapter;
import me.zang.android.view.util.UIUtils;
import me.zang.android.view.widget.LockableViewPager;

public class NumberSetupFragment extends BaseFragment {

    /**
     * Assigned by the view injector and null after onDestroyView.
     */
    TextView numberTextView;

    LockableViewPager viewPager;

    LinearLayout bottomContainer;

    LinearLayout indicator;

    Button nextButton;

    private NumberSetupPagerAdapter pagerAdapter;
    private ArrayList<ImageView> dots;
    private int dotCount;
    /**
     * Set in onAttach, so it is non-null whenever the buttons can be clicked.
     */
    private onFragmentEventListener eventListener;

    public interface onFragmentEventListener {
        void onBackButtonClick(View v);
        void onNextButtonClick(View v);
    }

    private NumberSetupManager setupManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_setup, container, false);
        ButterKnife.inject(this, view);

        setupManager = NumberSetupManager.getInstance(getActivity());
        initPager();
        return view;
    }

    public void initPager() {
        // Shows the number being set up, as formatted by the setup manager.
        numberTextView.setText(setupManager.getFormattedNumber());

        pagerAdapter = new NumberSetupPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so page changes come only from handleNext, handleBack or the
        // adapter.
        viewPager.setSwipeable(false);

        createDots(pagerAdapter.getCount());
        // The dots are created and the current page's dot is marked before the listener is added,
        // so the first page is marked without a page-change event.
        selectDot(viewPager.getCurrentItem());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every page change, the dot and the button label are kept in step.
                selectDot(position);
                updateNextButtonText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void handleBack(View v) {
        // Fragments are refreshed before either branch, so the page shown afterwards reflects the
        // current setup state.
        pagerAdapter.refreshFragments();

        // On the first page, Back leaves the wizard through the host. On later pages it steps back
        // one page.
        if (viewPager.getCurrentItem() == 0) {
            eventListener.onBackButtonClick(v);
        } else {
            viewPager.previousPage();
        }
    }

    public void handleNext(View v) {
        int currentPosition = viewPager.getCurrentItem();
        pagerAdapter.refreshFragments();

        // On the first page, a loaded manager starts extension setup. Otherwise, having no
        // extensions finishes that step, and having some moves to the next page.
        if (currentPosition == 0) {
            if (setupManager.isLoaded()) {
                pagerAdapter.startExtensionSetup();
            } else {
                if (!setupManager.hasExtensions()) {
                    pagerAdapter.finishExtensionSetup();
                } else {
                    viewPager.nextPage();
                }
            }
        } else {
            // On a later page, an inactive manager starts greeting setup. An active one lets the
            // host finish.
            if (!setupManager.isActive()) {
                pagerAdapter.startGreetingSetup();
            } else {
                eventListener.onNextButtonClick(v);
            }
        }
    }

    final void updateNextButtonText() {
        int currentPosition = viewPager.getCurrentItem();
        // Page 0 shows "next" and every later page shows "done".
        nextButton.setText(currentPosition == 0 ? R.string.next : R.string.done);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Any other context fails here with
        // ClassCastException rather than later on a button click.
        if (context instanceof onFragmentEventListener) {
            eventListener = (onFragmentEventListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement NumberSetupFragment.onFragmentEventListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Adds one dot per page to the indicator, each with 5dp margins on all sides. dots and
     * dotCount replace earlier values, but the views are appended to indicator.
     */
    public void createDots(int count) {
        dots = new ArrayList<>();
        dotCount = count;

        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_number_tour));

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int dp5 = UIUtils.dpToPx(getActivity(), 5.0F);
            params.setMargins(dp5, dp5, dp5, dp5);

            indicator.addView(dot, params);

            dots.add(dot);
        }
    }

    /**
     * Marks only the dot at position as selected. A position outside 0 to dotCount-1 leaves every
     * dot unselected.
     */
    public void selectDot(int position) {
        for (int i = 0; i < dotCount; i++) {
            dots.get(i).setSelected(i == position);
        }
    }

}
