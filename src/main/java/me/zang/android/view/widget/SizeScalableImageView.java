/*
 * An image view that multiplies the sizes in its measure specs by integer scales and reports the
 * results as its measured size.
 */
package me.zang.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <p>An ImageView whose measure specs are multiplied by a width and a height scale.</p>
 *
 */
public class SizeScalableImageView extends ImageView {

    /**
     * Whole-number multipliers; a scale of 0 measures that side as 0.
     */
    private int widthScale = 1;
    private int measuredWidth;

    private int heightScale = 1;
    private int measuredHeight;

    public SizeScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure Width
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec) * widthScale;

        // Measure Height
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec) * heightScale;

        // The scaled sizes keep the parent's modes; e.g. an AT_MOST 200 px width with widthScale 2
        // becomes AT_MOST 400, and the default scales of 1 leave the specs unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.getMode(heightMeasureSpec)));
        // Overrides whatever size super.onMeasure set with the scaled sizes.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /*
* Getters and Setters
*/
    public int getWidthScale() {
        return widthScale;
    }

    /**
     * Neither setter requests layout, so a new scale applies at the next measure pass.
     */
    public void setWidthScale(int widthScale) {
        this.widthScale = widthScale;
    }

    public int getHeightScale() {
        return heightScale;
    }

    public void setHeightScale(int heightScale) {
        this.heightScale = heightScale;
    }
}
