/*
 * Binds the activity's status TextView: inject finds the required view with id status through the
 * ButterKnife finder and assigns it to the target field, and reset sets it back to null.
 */
package me.zang.android.view.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class SignInWithGoogleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.zang.android.view.activity.SignInWithGoogleActivity target, Object source) {
    target.status = (TextView) finder.findRequiredView(source, R.id.status, "field 'mStatus'");
  }

  public static void reset(me.zang.android.view.activity.SignInWithGoogleActivity target) {
    target.status = null;
  }
}
