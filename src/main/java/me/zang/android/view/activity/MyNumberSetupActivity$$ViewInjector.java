/*
 * Binds MyNumberSetupActivity's view pager: inject looks up the required viewPager view in the
 * source and casts it into the target's field, and reset sets that field back to null.
 */
package me.zang.android.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class MyNumberSetupActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.zang.android.view.activity.MyNumberSetupActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.viewPager = (me.zang.android.view.widget.LockableViewPager) (view);
  }

  public static void reset(me.zang.android.view.activity.MyNumberSetupActivity target) {
    target.viewPager = null;
  }
}
