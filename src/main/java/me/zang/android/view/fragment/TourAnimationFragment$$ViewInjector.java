/*
 * Fills the fragment's view fields from an inflated layout and clears them again. inject runs
 * right after inflation and reset when the view is destroyed, so the fragment never keeps views of
 * a layout that is gone.
 */
package me.zang.android.view.fragment;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

/**
 * Binds the views of whichever tour page was inflated; views a page lacks stay null.
 */
public class TourAnimationFragment$$ViewInjector {
  public static void inject(Finder finder, final TourAnimationFragment target, Object source) {
    target.pageImage = finder.findOptionalView(source, R.id.img_tour_page);
    target.scrollingBackground = (com.q42.android.scrollingimageview.ScrollingImageView) finder.findOptionalView(source, R.id.scrolling_background);
  }

  /**
   * Nulling both fields makes the fragment's null checks skip the animations until the next
   * inject.
   */
  public static void reset(TourAnimationFragment target) {
    target.pageImage = null;
    target.scrollingBackground = null;
  }
}
