/*
 * Binds ImageViewActivity's photo view: inject finds the required view by resource id and stores
 * it in imageView, and reset clears the field.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class ImageViewActivity$$ViewInjector {
  public static void inject(Finder finder, final me.zang.android.view.activity.ImageViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'mPhotoView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(me.zang.android.view.activity.ImageViewActivity target) {
    target.imageView = null;
  }
}
