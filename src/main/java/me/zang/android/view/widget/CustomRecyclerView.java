/*
 * A recycler view whose touch interception can be switched off, and which exposes the empty view
 * held by its parent class.
 */
package me.zang.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class CustomRecyclerView extends UltimateRecyclerView {
    private boolean touchEnabled = true;
    public CustomRecyclerView(final Context context) {
        super(context);
    }

    public CustomRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // When disabled, returning true makes this view claim every gesture from the start, so its
        // item views never receive touches.
        if(touchEnabled) {
            return super.onInterceptTouchEvent(event);
        }else{
            return true;
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
    /**
     * Returns the parent class's mEmptyView field as it stands.
     */
    public View getEmptyLayout() {
        return mEmptyView;
    }
}
