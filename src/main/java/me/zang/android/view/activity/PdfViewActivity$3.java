package me.zang.android.view.activity;

import android.view.View;
import android.view.animation.Animation;

import me.zang.android.view.helper.AnimationEndListener;

class PdfViewActivity$3 extends AnimationEndListener {
      PdfViewActivity$3(PdfViewActivity activity) {
        super();
        this.activity = activity;
      }

            /**
             * Visibility is applied after the slide ends, then the flag flips. A false flag means
             * the bar was gone and is now shown.
             */
            @Override
            public void onAnimationEnd(Animation animation) {
                activity.bottomContainer.setVisibility(activity.bottomHidden ? View.GONE : View.VISIBLE);
                activity.bottomHidden = !activity.bottomHidden;
            }

    final PdfViewActivity activity;
  }
