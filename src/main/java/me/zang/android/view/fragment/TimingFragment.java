/*
 * Edits a daily time range, either one range for every day or per-day ranges held as seven-element
 * arrays, plus a selected time zone. A switch picks the mode: off shows a single
 * TimingViewFragment in the frame, and on shows a pager of day pages with dot indicators and
 * previous/next buttons. updateState does the mode change: it records the flag, copies the single
 * range into all days when turning on, resets it when turning off, and animates between frame and
 * pager. getTimeRange and setTimeRange exchange ranges as a pair of int arrays whose length, one
 * or more than one, encodes the mode. The time zone comes back from a picker activity and is kept
 * across state saves.
 */
package me.zang.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

import me.zang.android.view.activity.TimeZoneListActivity;
import me.zang.android.view.adapter.TimingPagerAdapter;
import me.zang.android.view.util.UIUtils;
import me.zang.android.view.widget.LockableViewPager;

public class TimingFragment extends Fragment {
    FrameLayout mFrameLayout;
    LockableViewPager mViewPager;
    LinearLayout mIndicator;
    RelativeLayout mIndicatorContainer;
    TextView mNameTextView;
    TextView mTitleTextView;
    TextView mDescriptionTextView;
    Switch mCheckBox;

    private TimingPagerAdapter pagerAdapter;
    private TimingViewFragment viewFragment;

    private int pageCount;
    private ArrayList<ImageView> dots;
    private int dotCount;
    private boolean enabled;
    private String timezone;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timing, container, false);

        ButterKnife.inject(this, view);

        // Page -1 makes the child fragment show the every-day label. It is placed into R.id.frame
        // through the child fragment manager, so it lives inside this fragment.
        viewFragment = TimingViewFragment.newInstance(-1);
        getChildFragmentManager().beginTransaction().replace(R.id.frame, viewFragment).commit();

        mNameTextView.setText(R.string.daily);
        // The checked-change listener is attached only at the next step, so this initial
        // setChecked(false) reaches no listener. It still runs setIndicatorVisible, which needs
        // the pager and frame already bound.
        updateState(false, false);
        mTitleTextView.setText(R.string.timezone);

        // User toggles go through onSwitchToggled with copyValues true. Any exception from that
        // path is printed and swallowed, so a failure cannot crash the toggle.
        mCheckBox.setOnCheckedChangeListener((switchView, on) -> {
            try {
                onSwitchToggled(switchView, on);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        return view;
    }

    private void onSwitchToggled(Switch switchView, boolean on) {
        updateState(on, true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager adapter is created here, after onCreateView. getDayStarts, getDayEnds and
        // their setters work only once it exists.
        pagerAdapter = new TimingPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Swiping is turned off on the LockableViewPager, leaving page changes to the previous and
        // next click handlers.
        mViewPager.setSwipeable(false);
        pageCount = pagerAdapter.getCount();
        // An offscreen limit equal to the page count keeps every page instantiated while paging,
        // so all day pages stay alive.
        mViewPager.setOffscreenPageLimit(pageCount);

        // Adds one dot per page and highlights the first, matching the pager's starting page 0.
        addDots(pageCount);
        selectDot(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the page the buttons moved to.
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key must match the one read back in onViewStateRestored.
        outState.putString("savedStateTimezone", timezone);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on a first creation. Restoring through setTimezone also refreshes the
        // description text, not just the field.
        if (savedInstanceState != null) {
            setTimezone(savedInstanceState.getString("savedStateTimezone"));
        }
    }

    /**
     * Replaces the dots list and appends count new ImageViews to mIndicator, each wrapping its
     * content with a 4 dp margin on all sides.
     */
    public void addDots(int count) {
        dots = new ArrayList<>();
        dotCount = count;
        for (int i = 0; i < dotCount; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_number_settings));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            int margin = UIUtils.dpToPx(getActivity(), 4.0F);
            params.setMargins(margin, margin, margin, margin);
            mIndicator.addView(imageView, params);
            dots.add(imageView);
        }
    }

    /**
     * Marks only the dot at idx as selected. An idx outside 0 to dotCount - 1 leaves every dot
     * unselected.
     */
    public void selectDot(int idx) {
        for (int i = 0; i < dotCount; i++)
            dots.get(i).setSelected(i == idx);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 311 is the request code of the time zone picker
        if (requestCode == 311) {
            // The result intent is read only on RESULT_OK, so a cancelled picker leaves the
            // current time zone unchanged.
            if (resultCode == Activity.RESULT_OK) {
                String timeZone = data.getStringExtra("TIMEZONE");
                setTimezone(timeZone);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickPrevious(View view) {
        // Skips the call when the pager field is not bound.
        if (mViewPager != null)
            mViewPager.previousPage();
    }

    public void onClickNext(View view) {
        if (mViewPager != null)
            mViewPager.nextPage();
    }

    public void onClickTimeZone(View view) {
        // Uses request code 311, the value onActivityResult checks for.
        startActivityForResult(new Intent(getActivity(), TimeZoneListActivity.class), 311);
    }

    /**
     * These getters read the live child widget, so the child fragment's view must already exist.
     * The setters can run earlier because the child caches the value.
     */
    private int getViewStart() {
        return viewFragment.getThumb1Value();
    }

    private void setViewStart(int value) {
        viewFragment.setThumb1Value(value);
    }

    private int getViewEnd() {
        return viewFragment.getThumb2Value();
    }

    private void setViewEnd(int value) {
        viewFragment.setThumb2Value(value);
    }

    /**
     * Per-day starts and ends are stored in the pager adapter, one array slot per day.
     */
    private int[] getDayStarts() {
        return pagerAdapter.getFirstValues();
    }

    private void setDayStarts(int[] values) {
        pagerAdapter.setFirstValues(values);
    }

    private int[] getDayEnds() {
        return pagerAdapter.getSecondValues();
    }

    private void setDayEnds(int[] values) {
        pagerAdapter.setSecondValues(values);
    }

    private boolean isEnabled() {
        return enabled;
    }

    /**
     * With copyValues true the call comes from the switch. Turning on copies the single range into
     * all seven days, and turning off resets the single range. With copyValues false the call
     * comes from code, and it syncs the switch to the flag instead.
     */
    private void updateState(boolean enabled, boolean copyValues) {
        this.enabled = enabled;
        if (copyValues) {
            if (enabled) {
                int s = getViewStart();
                // Every day gets the same start, for example s = 480 gives seven entries of 480.
                // The end array is built the same way below.
                setDayStarts(new int[]{s, s, s, s, s, s, s});
                int e = getViewEnd();
                setDayEnds(new int[]{e, e, e, e, e, e, e});
            } else {
                // Resets the single range to 8 * 60 = 480 and 17 * 60 = 1020.
                setViewStart(8 * 60);
                setViewEnd(17 * 60);
            }
        } else {
            //trigger onchange event
            mCheckBox.setChecked(enabled);
        }
        setIndicatorVisible(enabled);

    }

    private void setIndicatorVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the indicator container keeps its layout space while the
        // slide-out animation plays on it.
        mIndicatorContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            YoYo.with(Techniques.BounceInUp)
                    .playOn(mIndicatorContainer);
        } else {
            YoYo.with(Techniques.SlideOutDown)
                    .playOn(mIndicatorContainer);
        }
        // The pager and frame swap their GONE states 100 ms later, while the 200 ms cross-fades
        // below are still running. The Handler posts to the thread that calls this method.
        new Handler().postDelayed(() -> setPagerVisible(visible), 100);

        if (visible) {
            YoYo.with(Techniques.FadeIn).duration(200).playOn(mViewPager);
            YoYo.with(Techniques.FadeOut).duration(200).playOn(mFrameLayout);
        } else {
            YoYo.with(Techniques.FadeOut).duration(200).playOn(mViewPager);
            YoYo.with(Techniques.FadeIn).duration(200).playOn(mFrameLayout);
        }
    }

    private void setPagerVisible(boolean visible) {
        // Exactly one of the pager and the frame is visible at a time. The other is GONE, so it
        // takes no space.
        mViewPager.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFrameLayout.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs the description view bound, because the text is updated together with the field.
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
        mDescriptionTextView.setText(timezone);
    }

    public String getTimezone() {
        return this.timezone;
    }

    public Pair<int[], int[]> getTimeRange() {
        int[] s;
        int[] e;
        // In per-day mode the adapter's arrays are returned as they are. Otherwise each side is a
        // one-element array, for example ({480}, {1020}) just after turning the switch off.
        if (isEnabled()) {
            s = getDayStarts();
            e = getDayEnds();
        } else {
            s = new int[1];
            e = new int[1];
            s[0] = getViewStart();
            e[0] = getViewEnd();
        }
        return new Pair<>(s, e);
    }

    public void setTimeRange(Pair<int[], int[]> value) {
        int[] s = value.first;
        int[] e = value.second;
        // An array longer than one selects per-day mode, for example seven starts turn the switch
        // on. If the switch fires its listener, updateState(on, true) copies or resets values
        // there, so the values are written after this call to overwrite that result.
        updateState(s.length > 1, false);
        if (isEnabled()) {
            setDayStarts(s);
            setDayEnds(e);
        } else {
            // Single mode needs at least one element in each array, and only index 0 is used.
            setViewStart(s[0]);
            setViewEnd(e[0]);
        }
    }
}
