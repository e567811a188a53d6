/*
 * Wraps a ListView built in code and takes over downward drags that begin with the list at its
 * top. onInterceptTouchEvent records where such a touch started and claims the gesture once it
 * moves down. onTouchEvent then resizes the header container, and on release animates it back.
 * headerHeight is the resting height both steps return to, set through setHeaderLayoutParams.
 */
package me.zang.android.view.widget.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alohi.android.R;

/**
 * A list whose first row (position 0) is a header holding the zoomView layout. Pulled down while
 * at its top, the header grows with the pull (an image in it set to centerCrop zooms) and springs
 * back when released.
 */
public class PullToZoomListViewEx extends FrameLayout {

    private final ListView listView;
    private final FrameLayout headerContainer;
    private final View zoomView;
    /**
     * Stays 0 until setHeaderLayoutParams runs; until then a pull grows the header from 0 and
     * springs back to 0.
     */
    private int headerHeight;
    /**
     * -1 means no pull is being tracked; a value of 0 or more is the y of a down event that began
     * at the top.
     */
    private float startY = -1;

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerContainer = new FrameLayout(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomListViewEx);
        // The zoomView attribute names the layout. It is inflated against headerContainer for its
        // layout params but not attached, then added on the next step.
        zoomView = LayoutInflater.from(context).inflate(array.getResourceId(R.styleable.PullToZoomListViewEx_zoomView, 0),
                headerContainer, false);
        array.recycle();
        headerContainer.addView(zoomView);
        // As a header view it is row 0 and scrolls off with the list, which atTop relies on.
        listView.addHeaderView(headerContainer);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        // The resting height is taken from the params, so pulls and the spring-back use whatever
        // height was last set here.
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    public View getZoomView() {
        return zoomView;
    }

    public ListView getPullRootView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private boolean atTop() {
        // Both tests are needed: row 0 can be first visible while partly scrolled off, and then
        // its top is negative.
        return listView.getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only a down at the top arms a pull; any other down resets to -1, so the moves that
            // follow stay with the list.
            startY = atTop() ? event.getY() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startY >= 0) {
            // Returning true steals the gesture: the list gets a cancel and later events come to
            // onTouchEvent. Moves that are upward or still stay with the list.
            return event.getY() > startY;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that did not start at the top are refused and fall through to other handlers.
        if (startY < 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header grows by half the drag. With headerHeight 400, a drag 300 px below
                // startY gives 400 + 150 = 550. Moving back above startY clamps to 0, which gives
                // 400 again.
                setHeaderHeight(headerHeight + (int) Math.max(0, (event.getY() - startY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Disarmed first, so nothing of this gesture resizes the header after release.
                startY = -1;
                // Animates from the header's current laid-out height back to the resting height
                // over 200 ms.
                ValueAnimator back = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight).setDuration(200);
                back.addUpdateListener(animation -> setHeaderHeight((Integer) animation.getAnimatedValue()));
                back.start();
                return true;
            default:
                return true;
        }
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerContainer.getLayoutParams();
        // When the header has no layout params yet the resize is skipped. The cast expects
        // AbsListView.LayoutParams, which setHeaderLayoutParams supplies.
        if (layoutParams != null) {
            layoutParams.height = height;
            headerContainer.setLayoutParams(layoutParams);
        }
    }
}
