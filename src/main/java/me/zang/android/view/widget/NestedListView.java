/*
 * A list view that measures itself as tall as its items, counting at most the first 99, so it can
 * sit inside a scrolling parent without a fixed height of its own. It registers itself as its own
 * scroll and touch listener.
 */
package me.zang.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    private int scrollState = -1;


    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //catch the ListView State
        this.setOnScrollListener(this);
        this.setOnTouchListener(this);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getAdapter() != null && getAdapter().getCount() > 99) {
            if (scrollState == SCROLL_STATE_FLING) {
                this.scrollBy(0, -1);
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int requiredHeight = 0;

        //The maximum height
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only non-exact specs are recomputed; for EXACTLY the size super.onMeasure chose is kept.
        if (heightMode != MeasureSpec.EXACTLY){

            ListAdapter listAdapter = getAdapter();
            if (listAdapter != null && !listAdapter.isEmpty()) {

                //total height of the first (at most 99) items
                int height = 0;
                for(int i=0;i<listAdapter.getCount() && i<99;i++) {
                    // Each item is built fresh from the adapter with no recycled view and measured
                    // with the list's own specs, so this cost grows with the item count.
                    View listItem = listAdapter.getView(i, null, this);
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new AbsListView.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    height += listItem.getMeasuredHeight();
                }
                //divider
                int divider = getDividerHeight() * listAdapter.getCount();
                if(listAdapter.getCount() > 99)
                    divider=getDividerHeight()*99;
                requiredHeight=height+divider;
            }

            // Under AT_MOST the sum is clipped to the spec size, so 126 against a 100 px limit
            // measures 100; under UNSPECIFIED the full sum is used, and an empty or missing
            // adapter gives 0.
            if (heightMode == MeasureSpec.AT_MOST) {
                //AT_MOST  the height should≤specSize
                if (requiredHeight > maxHeight && requiredHeight > maxHeight) {
                    requiredHeight = maxHeight;
                }
            }
        }else{
            //EXACTLY  the height is exact,specify the height
            requiredHeight = getMeasuredHeight();
        }

        setMeasuredDimension(getMeasuredWidth(), requiredHeight);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (getAdapter() != null && getAdapter().getCount() > 99) {
            if (scrollState == SCROLL_STATE_FLING) {
                this.scrollBy(0, 1);
            }
        }
        // Returning false leaves the touch to the list's normal handling.
        return false;
    }


}
