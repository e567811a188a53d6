/*
 * Shows one day's label with a two-thumb TimingView, and caches the two thumb values so they can
 * be set before the widget exists. newInstance stores a page number in the arguments, and onCreate
 * reads it back and loads the week-day names. onCreateView picks the label and pushes the cached
 * thumb values into the widget. Setters always update the cache, and the widget too once it is
 * bound. Getters read the widget directly.
 */
package me.zang.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import me.zang.android.util.Logger;
import me.zang.android.view.widget.TimingView;

public class TimingViewFragment extends Fragment {
    TextView mTextViewDay;
    TimingView timingView;
    private int pageNo;
    private int thumb1Value;
    private int thumb2Value;

    private String[] weekDays;

    public static TimingViewFragment newInstance(int page) {
        TimingViewFragment fragment = new TimingViewFragment();
        Bundle args = new Bundle();
        args.putInt("pageNo", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to page 0. A missing arguments bundle leaves pageNo at its
            // default of 0.
            pageNo = getArguments().getInt("pageNo", 0);
        }
        weekDays = getResources().getStringArray(R.array.week_days);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timing_view, container, false);
        ButterKnife.inject(this, view);


        // Page -1 shows the every-day string. Any other pageNo must be a valid index into the
        // week_days array, for example 0 picks its first entry.
        mTextViewDay.setText(pageNo == -1 ? getString(R.string.every_day) : weekDays[pageNo]);

        // Applies values set through the setters before the view existed. Both stay 0 if nothing
        // was set.
        timingView.setThumb1Value(thumb1Value);
        timingView.setThumb2Value(thumb2Value);

        timingView.setSeekBarChangeListener(new TimingView.SeekBarChangeListener() {


            @Override
            public void onValuesChanged(int thumb1Value, int thumblX, int thumb2Value, int thumbrX, int width, int thumbY) {
                // The change listener only logs the thumb values and positions and stores nothing,
                // so getThumb1Value and getThumb2Value read their values from the widget.
                Logger.debug("seekbar", "Thumb1Value: " + thumb1Value + "thumblX: " + thumblX +
                        "Thumb2Value: " + thumb2Value + "thumbrX: " + thumbrX + "thumbY: " + thumbY);
            }
        });

        return view;
    }

    /**
     * Reads the widget, not the cache, so it works only after onCreateView has bound timingView.
     */
    public int getThumb1Value() {
        return timingView.getThumb1Value();
    }

    public void setThumb1Value(int value) {
        thumb1Value = value;
        // Before the view exists, only the cached value is kept, and onCreateView applies it
        // later.
        if (timingView != null)
            timingView.setThumb1Value(value);
    }

    public int getThumb2Value() {
        return timingView.getThumb2Value();
    }

    public void setThumb2Value(int value) {
        thumb2Value = value;
        if (timingView != null)
            timingView.setThumb2Value(value);
    }
}
