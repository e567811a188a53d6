/*
 * Fades ViewPager pages in and out in place instead of sliding them.
 */
package me.zang.android.view.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(final View page, final float position) {
        if (position <= -1f || position >= 1f) {
            page.setTranslationX(page.getWidth() * position);
            page.setAlpha(0f);
        } else if (position == 0f) {
            page.setTranslationX(page.getWidth() * position);
            page.setAlpha(1f);
        } else {
            // Negating position cancels the pager's own scroll, so the page stays put; at position
            // 0.25, alpha is 0.75.
            page.setTranslationX(page.getWidth() * -position);
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
