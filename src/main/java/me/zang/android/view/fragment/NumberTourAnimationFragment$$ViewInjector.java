/*
 * Wires the views of NumberTourAnimationFragment's tour layouts into its fields and hooks up its
 * click handlers. inject looks every view up as optional, so one method serves all five page
 * layouts: ids absent from the inflated layout leave their field null. The plan buttons, when
 * present, route clicks to toggleExpand. reset nulls every field that inject assigned and should
 * run once the fragment's view is gone.
 */
package me.zang.android.view.fragment;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class NumberTourAnimationFragment$$ViewInjector {
  /**
   * source is the inflated page root passed in by ButterKnife.inject(this, view); findOptionalView
   * returns null rather than failing when an id is missing.
   */
  public static void inject(Finder finder, final me.zang.android.view.fragment.NumberTourAnimationFragment target, Object source) {
    target.titleText = (android.widget.TextView) finder.findOptionalView(source, R.id.txt_page_title);
    target.descriptionText = (android.widget.TextView) finder.findOptionalView(source, R.id.txt_page_description);
    target.featuresImage = finder.findOptionalView(source, R.id.img_features);
    target.sunMoonContainer = finder.findOptionalView(source, R.id.sunMoonContainer);
    target.sunImage = finder.findOptionalView(source, R.id.img_sun);
    target.moonImage = finder.findOptionalView(source, R.id.img_moon);
    target.extensionContainer = finder.findOptionalView(source, R.id.extensionContainer);
    target.timingView = (me.zang.android.view.widget.TimingView) finder.findOptionalView(source, R.id.timingView);
    android.view.View view;
    // The same local is reused for both plan buttons; a listener is attached only when that button
    // exists in the current layout.
    view = finder.findOptionalView(source, R.id.btn_basic_plan);
    if (view != null) {
      // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
      // overlapping expand animations.
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.toggleExpand(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.btn_premium_plan);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.toggleExpand(p0);
          }
        });
    }
    // Array order (call forward, fax, announcement, voicemail) is the order in which
    // setUserVisibleHint staggers their bounce-in.
    target.extensionImages = Finder.arrayOf(finder.findOptionalView(source, R.id.img_call_forward), finder.findOptionalView(source, R.id.img_fax), finder.findOptionalView(source, R.id.img_announcement), finder.findOptionalView(source, R.id.img_voicemail));
  }

  /**
   * Click listeners set in inject are not removed here; only the field references are cleared.
   */
  public static void reset(me.zang.android.view.fragment.NumberTourAnimationFragment target) {
    target.titleText = null;
    target.descriptionText = null;
    target.featuresImage = null;
    target.sunMoonContainer = null;
    target.sunImage = null;
    target.moonImage = null;
    target.extensionContainer = null;
    target.timingView = null;
    target.extensionImages = null;
  }
}
