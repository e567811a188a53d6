// Stand-in for MuPDF's MuPDFReaderView (com.artifex.mupdfdemo), the native-rendered page viewer
// that is not rebuilt here. It shows the adapter's view of the displayed page, reports page moves
// to onMoveToChild and taps to onSingleTapUp.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class MuPDFReaderView extends FrameLayout {
    private Adapter adapter;

    public MuPDFReaderView(Activity activity) {
        super(activity);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDisplayedViewIndex(int i) {
        if (0 <= i && i < adapter.getCount()) {
            removeAllViews();
            addView(adapter.getView(i, null, this));
            onMoveToChild(i);
        }
    }

    protected void onMoveToChild(int i) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the reader takes all the room it is given
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finger lift counts as a single tap, and nothing scrolls, flings or zooms, unlike
        // MuPDF's reader, which tells taps apart from swipes and pinches.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onSingleTapUp(event);
        }
        return true;
    }
}
