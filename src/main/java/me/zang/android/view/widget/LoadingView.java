/*
 * A relative layout that inflates a circular progress view, styles it from the LoadingView XML
 * attributes and spins it endlessly with a rotation animator. The constructor inflates and injects
 * the child and starts the animator, and only then reads the attributes, so applyAttributes always
 * sees an injected child. Attaching and detaching restart and cancel that same animator.
 */
package me.zang.android.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;
import at.grabner.circleprogress.UnitPosition;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class LoadingView extends RelativeLayout {


    /**
     * Package-private so the injector in this package can assign it; null until ButterKnife.inject
     * runs.
     */
    CircleProgressView circleProgressView;

    /**
     * Milliseconds per full turn, read once when the animator is built in the constructor, so
     * setting it later does not change the running spin.
     */
    private int animationDuration = 1000;
    /**
     * Built once in startSpinning and reused by the attach and detach callbacks, so it is never
     * null after construction.
     */
    private ObjectAnimator rotation;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Reading attributes after initView matters: applyAttributes dereferences
        // circleProgressView, which the injection sets.
        TypedArray array = context.obtainStyledAttributes(attrs, me.zang.android.R.styleable.LoadingView);
        applyAttributes(array);
    }

    private void initView(Context context){
        // Adds the inflated layout as children of this view, which is what lets ButterKnife find
        // circleView among them.
        inflate(context, R.layout.layout_loading, this);
        ButterKnife.inject(this);


        startSpinning();
    }

    private void applyAttributes(TypedArray array){


        // getDimension returns pixels as a float and the cast truncates; the 10.0f fallback is
        // already in pixels, not dp.
        circleProgressView.setBarWidth((int) array.getDimension(R.styleable.LoadingView_lv_barWidth, 10.0f));
        circleProgressView.setRimWidth((int) array.getDimension(R.styleable.LoadingView_lv_rimWidth, 10.0f));
        // The float is cast to int before it reaches the setter, so the fallback 2.8 becomes 2 and
        // any fraction given in XML is dropped.
        circleProgressView.setSpinSpeed((int) array.getFloat(R.styleable.LoadingView_lv_spinSpeed, 2.8f));
        float value = array.getFloat(R.styleable.LoadingView_lv_value, 20.0f);
        int[] barColor;


        circleProgressView.setValue(value);

        // The bar uses the consecutive colors set from lv_barColor onward, and a gap ends the run:
        // lv_barColor, lv_barColor1 and lv_barColor3 set gives two colors. The fallback repeats
        // lv_barColor, or 0xFF009688 when it is unset. So the array always has at least two
        // entries.
        if (array.hasValue(R.styleable.LoadingView_lv_barColor) &&
                array.hasValue(R.styleable.LoadingView_lv_barColor1) && array.hasValue(R.styleable.LoadingView_lv_barColor2) &&
                array.hasValue(R.styleable.LoadingView_lv_barColor3)) {
            barColor = new int[]{array.getColor(R.styleable.LoadingView_lv_barColor, 0xFF009688),
                    array.getColor(R.styleable.LoadingView_lv_barColor1, 0xFF009688),
                    array.getColor(R.styleable.LoadingView_lv_barColor2, 0xFF009688),
                    array.getColor(R.styleable.LoadingView_lv_barColor3, 0xFF009688)};
        } else if (array.hasValue(R.styleable.LoadingView_lv_barColor) &&
                array.hasValue(R.styleable.LoadingView_lv_barColor1) && array.hasValue(R.styleable.LoadingView_lv_barColor2)) {
            barColor = new int[]{array.getColor(R.styleable.LoadingView_lv_barColor, 0xFF009688),
                    array.getColor(R.styleable.LoadingView_lv_barColor1, 0xFF009688),
                    array.getColor(R.styleable.LoadingView_lv_barColor2, 0xFF009688)};
        } else if (array.hasValue(R.styleable.LoadingView_lv_barColor) && array.hasValue(R.styleable.LoadingView_lv_barColor1)) {
            barColor = new int[]{array.getColor(R.styleable.LoadingView_lv_barColor, 0xFF009688),
                    array.getColor(R.styleable.LoadingView_lv_barColor1, 0xFF009688)};
        } else {
            barColor = new int[]{array.getColor(R.styleable.LoadingView_lv_barColor, 0xFF009688),
                    array.getColor(R.styleable.LoadingView_lv_barColor, 0xFF009688)};
        }
        circleProgressView.setBarColor(barColor);
        circleProgressView.setSpinBarColor(array.getColor(R.styleable.LoadingView_lv_spinBarColor, 0xFF009688));
        circleProgressView.setSpinningBarLength(array.getFloat(R.styleable.LoadingView_lv_spinBarLength,20.f));
        // Text and unit sizes, colors, auto modes, modes and the fixed text are set only when
        // present, leaving the progress view's own settings otherwise.
        if (array.hasValue(R.styleable.LoadingView_lv_textSize))
            circleProgressView.setTextSize((int) array.getDimension(R.styleable.LoadingView_lv_textSize, 20));

        if (array.hasValue(R.styleable.LoadingView_lv_unitSize))
            circleProgressView.setUnitSize((int) array.getDimension(R.styleable.LoadingView_lv_unitSize, 8));

        if (array.hasValue(R.styleable.LoadingView_lv_textColor))
            circleProgressView.setTextColor(array.getColor(R.styleable.LoadingView_lv_textColor, 0xFF009688));

        if (array.hasValue(R.styleable.LoadingView_lv_unitColor))
            circleProgressView.setUnitColor(array.getColor(R.styleable.LoadingView_lv_unitColor, 0xFF009688));

        if (array.hasValue(R.styleable.LoadingView_lv_autoTextColor))
            circleProgressView.setTextColorAuto(array.getBoolean(R.styleable.LoadingView_lv_autoTextColor, false));

        if (array.hasValue(R.styleable.LoadingView_lv_autoTextSize))
            circleProgressView.setAutoTextSize(array.getBoolean(R.styleable.LoadingView_lv_autoTextSize, false));

        // The attribute's integer is used as an index into the declared order of TextMode, so it
        // must be below the number of constants or the lookup throws; UnitPosition below works the
        // same way with fallback index 3.
        if (array.hasValue(R.styleable.LoadingView_lv_textMode))
            circleProgressView.setTextMode(TextMode.values()[array.getInt(R.styleable.LoadingView_lv_textMode, 0)]);

        if (array.hasValue(R.styleable.LoadingView_lv_unitPosition))
            circleProgressView.setUnitPosition(UnitPosition.values()[array.getInt(R.styleable.LoadingView_lv_unitPosition, 3)]);

        if (array.hasValue(R.styleable.LoadingView_lv_text))
            circleProgressView.setText(array.getString(R.styleable.LoadingView_lv_text));

        circleProgressView.setUnitToTextScale(array.getFloat(R.styleable.LoadingView_lv_unitToTextScale, 1f));

        circleProgressView.setRimColor(array.getColor(R.styleable.LoadingView_lv_rimColor, 0xAA83D0C9));
        circleProgressView.setFillCircleColor(array.getColor(R.styleable.LoadingView_lv_fillColor, Color.TRANSPARENT));
        circleProgressView.setContourColor(array.getColor(R.styleable.LoadingView_lv_contourColor, 0xAA000000));
        circleProgressView.setContourSize(array.getDimension(R.styleable.LoadingView_lv_contourSize, 1.0f));

        circleProgressView.setMaxValue(array.getFloat(R.styleable.LoadingView_lv_maxValue, 100));
        // No fallback here: an unset lv_unit yields a null string passed straight to setUnit.
        circleProgressView.setUnit(array.getString(R.styleable.LoadingView_lv_unit));
        circleProgressView.setUnitVisible(array.getBoolean(R.styleable.LoadingView_lv_showUnit, false));
        circleProgressView.setTextScale(array.getFloat(R.styleable.LoadingView_lv_textScale, 1.0f));
        circleProgressView.setUnitScale(array.getFloat(R.styleable.LoadingView_lv_unitScale, 1.0f));
        circleProgressView.setSeekModeEnabled(array.getBoolean(R.styleable.LoadingView_lv_seekMode, false));
        circleProgressView.setStartAngle(array.getInt(R.styleable.LoadingView_lv_startAngle, 270));
        circleProgressView.setShowTextWhileSpinning(array.getBoolean(R.styleable.LoadingView_lv_showTextWhileSpinning, false));

        // The block scale is read only when a block count is given; without lv_blockCount both
        // setters are skipped.
        if (array.hasValue(R.styleable.LoadingView_lv_blockCount)) {
            circleProgressView.setBlockCount(array.getInt(R.styleable.LoadingView_lv_blockCount, 1));
            circleProgressView.setBlockScale(array.getFloat(R.styleable.LoadingView_lv_blockScale, 0.9f));
        }

        // The attribute holds an asset path; if the font cannot be loaded the exception is
        // discarded and no typeface is set.
        if(array.hasValue(R.styleable.LoadingView_lv_textTypeface)){
            try {
                circleProgressView.setTextTypeface(Typeface.createFromAsset(this.getContext().getAssets(), array.getString(R.styleable.LoadingView_lv_textTypeface)));
            }catch (Exception e){}
        }
        if(array.hasValue(R.styleable.LoadingView_lv_unitTypeface)) {
            try {
                circleProgressView.setUnitTextTypeface(Typeface.createFromAsset(this.getContext().getAssets(), array.getString(R.styleable.LoadingView_lv_unitTypeface)));
            }catch (Exception e){}
        }

        // Returns the TypedArray to the framework; it must not be read after this, so every
        // attribute read has to stay above this line.
        array.recycle();
    }

    private void startSpinning(){
        // Animates the rotation property of the child only, from 0 to 360 degrees, so this layout
        // itself stays still.
        rotation =
                ObjectAnimator.ofFloat(circleProgressView, "rotation", 0f, 360f);
        // Repeats without end under a linear interpolator, so each turn runs at constant speed and
        // turns join without a pause.
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setDuration(animationDuration);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Spins again after a detach stopped it.
        if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The endless animation must not outlive the screen.
        rotation.cancel();
    }

    public CircleProgressView getCircleProgressView() {
        return circleProgressView;
    }

    /**
     * Replacing the view does not retarget the animator, which keeps rotating the view it was
     * built with.
     */
    public void setCircleProgressView(CircleProgressView circleProgressView) {
        this.circleProgressView = circleProgressView;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }
}
