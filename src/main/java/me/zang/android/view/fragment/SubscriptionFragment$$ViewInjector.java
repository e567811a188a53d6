/*
 * Binds the subscription screen's title, description and option list from a layout root onto
 * SubscriptionFragment's fields, and nulls them again. The fragment's ButterKnife.inject and
 * ButterKnife.reset calls drive these two static methods.
 */
package me.zang.android.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class SubscriptionFragment$$ViewInjector {
  /**
   * findRequiredView fails on a missing id instead of returning null, and the quoted text names
   * the field in that error. The casts need the layout to use these exact widget types.
   */
  public static void inject(Finder finder, final me.zang.android.view.fragment.SubscriptionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_page_title, "field 'txtPageTitle'");
    target.txtPageTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_page_description, "field 'txtPageDescription'");
    target.txtPageDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.lst_options, "field 'lstOptions'");
    target.lstOptions = (RecyclerView) view;
  }

  /**
   * Only the three bound fields are cleared, so the fragment holds no views once its view is torn
   * down.
   */
  public static void reset(me.zang.android.view.fragment.SubscriptionFragment target) {
    target.txtPageTitle = null;
    target.txtPageDescription = null;
    target.lstOptions = null;
  }
}
