/*
 * A view pager whose swiping can be switched off, which saves that switch with its instance state
 * and steps pages with wrap-around.
 */
package me.zang.android.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {

    private int pageCount;
    private boolean swipeable;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeable = true;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The count is cached here and not refreshed if the adapter's data changes later; nextPage
        // and previousPage rely on it.
        pageCount = getAdapter().getCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when locked reports the gesture as unhandled, so drags never move the
        // page.
        return swipeable ? super.onTouchEvent(event) : false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        return swipeable ? super.onInterceptTouchEvent(event) : false;
    }

    private static final String instanceState = "instanceState";
    private static final String instanceStateSwipeable = "instanceStateSwipeable";

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the pager's own state in a bundle so the lock survives recreation; restore unwraps
        // the same two keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable(instanceState, super.onSaveInstanceState());
        bundle.putBoolean(instanceStateSwipeable, this.swipeable);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setSwipeable(bundle.getBoolean(instanceStateSwipeable));
            state = bundle.getParcelable(instanceState);
        }
        super.onRestoreInstanceState(state);
    }

    public void nextPage(){
        // With 5 pages, from page 4 this gives (4+1) % 5 = 0, back to the first page.
        setCurrentItem((getCurrentItem()+1) % pageCount);
    }

    public void previousPage(){
        // Java's remainder keeps the sign of the dividend, so from page 0 this yields -1, which
        // the next line replaces.
        int pageNum = (getCurrentItem() - 1) % pageCount;
        setCurrentItem(pageNum == -1 ? pageCount : pageNum);
    }


}
