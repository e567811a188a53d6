/*
 * Connects TimingFragment's layout to its fields and click handlers. Eight required views are cast
 * onto fields, and three more get click listeners that forward to the fragment's onClickPrevious,
 * onClickNext and onClickTimeZone. reset nulls the eight fields but does not remove the three
 * listeners.
 */
package me.zang.android.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;
import com.rey.material.widget.Switch;

import me.zang.android.view.widget.LockableViewPager;

public class TimingFragment$$ViewInjector {
  /**
   * target is final so the anonymous click listeners below can capture it and call back into the
   * fragment.
   */
  public static void inject(Finder finder, final me.zang.android.view.fragment.TimingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame, "field 'mFrameLayout'");
    target.mFrameLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    // The view at R.id.viewPager must be a LockableViewPager, since the fragment calls its
    // setSwipeable, previousPage and nextPage.
    target.mViewPager = (LockableViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.indicatorContainer, "field 'mIndicatorContainer'");
    target.mIndicatorContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.textViewName, "field 'mNameTextView'");
    target.mNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewDescription, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    // The checkbox id must hold the material library's Switch, because the fragment registers a
    // checked-change listener that receives that type.
    target.mCheckBox = (Switch) view;
    // This view is not stored; it is looked up only so its clicks can be routed to
    // onClickPrevious.
    view = finder.findRequiredView(source, R.id.previousDayTextView, "method 'onClickPrevious'");
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive before the
    // previous one has been handled, so a fast double tap turns the page once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickPrevious(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nextDayTextView, "method 'onClickNext'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickNext(p0);
        }
      });
    // Tapping the time zone row calls onClickTimeZone, which opens the picker activity whose
    // result the fragment reads back.
    view = finder.findRequiredView(source, R.id.timezoneContainer, "method 'onClickTimeZone'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTimeZone(p0);
        }
      });
  }

  /**
   * The listeners set in inject stay on their views, and only the field references are cleared.
   */
  public static void reset(me.zang.android.view.fragment.TimingFragment target) {
    target.mFrameLayout = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mIndicatorContainer = null;
    target.mNameTextView = null;
    target.mTitleTextView = null;
    target.mDescriptionTextView = null;
    target.mCheckBox = null;
  }
}
