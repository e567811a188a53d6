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


    CircleProgressView circleProgressView;

    private int animationDuration = 1000;
    private ObjectAnimator rotation;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation and injection happen before applyAttributes, which writes to
        // circleProgressView. That field is null until injection.
        initView(context);
        TypedArray array = context.obtainStyledAttributes(attrs, me.zang.android.R.styleable.LoadingView);
        applyAttributes(array);
    }

    private void initView(Context context){
        inflate(context, R.layout.layout_loading, this);
        ButterKnife.inject(this);


        // The animator is built here with the default 1000 ms. Later calls to setAnimationDuration
        // do not change this running animation.
        startSpinning();
    }

    // The numbers are indices into the LoadingView styleable attributes.
    private void applyAttributes(TypedArray array){


        // Each value falls back to its default when the attribute is missing. Dimensions are
        // truncated to int.
        circleProgressView.setBarWidth((int) array.getDimension(17, 10.0f));
        circleProgressView.setRimWidth((int) array.getDimension(28, 10.0f));
        // The float is cast to int, so 2.8 becomes 2.
        circleProgressView.setSpinSpeed((int) array.getFloat(24, 2.8f));
        float value = array.getFloat(15, 20.0f);
        int[] barColor;


        circleProgressView.setValue(value);

        // The bar uses the consecutive colors set from index 18 onward, and a gap ends the run:
        // 18, 19 and 21 set gives two colors. The fallback repeats color 18, or 0xFF009688 when 18
        // is unset. So the array always has at least two entries.
        if (array.hasValue(18) &&
                array.hasValue(19) && array.hasValue(20) &&
                array.hasValue(21)) {
            barColor = new int[]{array.getColor(18, 0xFF009688),
                    array.getColor(19, 0xFF009688),
                    array.getColor(20, 0xFF009688),
                    array.getColor(21, 0xFF009688)};
        } else if (array.hasValue(18) &&
                array.hasValue(19) && array.hasValue(20)) {
            barColor = new int[]{array.getColor(18, 0xFF009688),
                    array.getColor(19, 0xFF009688),
                    array.getColor(20, 0xFF009688)};
        } else if (array.hasValue(18) && array.hasValue(19)) {
            barColor = new int[]{array.getColor(18, 0xFF009688),
                    array.getColor(19, 0xFF009688)};
        } else {
            barColor = new int[]{array.getColor(18, 0xFF009688),
                    array.getColor(18, 0xFF009688)};
        }
        circleProgressView.setBarColor(barColor);
        circleProgressView.setSpinBarColor(array.getColor(23, 0xFF009688));
        circleProgressView.setSpinningBarLength(array.getFloat(25,20.f));
        if (array.hasValue(9))
            circleProgressView.setTextSize((int) array.getDimension(9, 20));

        if (array.hasValue(10))
            circleProgressView.setUnitSize((int) array.getDimension(10, 8));

        if (array.hasValue(2))
            circleProgressView.setTextColor(array.getColor(2, 0xFF009688));

        if (array.hasValue(3))
            circleProgressView.setUnitColor(array.getColor(3, 0xFF009688));

        if (array.hasValue(5))
            circleProgressView.setTextColorAuto(array.getBoolean(5, false));

        if (array.hasValue(14))
            circleProgressView.setAutoTextSize(array.getBoolean(14, false));

        // The attribute must hold a valid ordinal, because it indexes TextMode.values() directly.
        // The same applies to UnitPosition below.
        if (array.hasValue(35))
            circleProgressView.setTextMode(TextMode.values()[array.getInt(35, 0)]);

        if (array.hasValue(36))
            circleProgressView.setUnitPosition(UnitPosition.values()[array.getInt(36, 3)]);

        if (array.hasValue(0))
            circleProgressView.setText(array.getString(0));

        circleProgressView.setUnitToTextScale(array.getFloat(13, 1f));

        circleProgressView.setRimColor(array.getColor(27, 0xAA83D0C9));
        circleProgressView.setFillCircleColor(array.getColor(31, Color.TRANSPARENT));
        circleProgressView.setContourColor(array.getColor(29, 0xAA000000));
        circleProgressView.setContourSize(array.getDimension(30, 1.0f));

        circleProgressView.setMaxValue(array.getFloat(16, 100));
        // TypedArray.getString returns null when the attribute is unset, and that null is passed
        // on as is.
        circleProgressView.setUnit(array.getString(1));
        circleProgressView.setUnitVisible(array.getBoolean(4, false));
        circleProgressView.setTextScale(array.getFloat(11, 1.0f));
        circleProgressView.setUnitScale(array.getFloat(12, 1.0f));
        circleProgressView.setSeekModeEnabled(array.getBoolean(32, false));
        circleProgressView.setStartAngle(array.getInt(22, 270));
        circleProgressView.setShowTextWhileSpinning(array.getBoolean(26, false));

        // Block scale is read only when a block count is set. A block scale given alone is
        // ignored.
        if (array.hasValue(33)) {
            circleProgressView.setBlockCount(array.getInt(33, 1));
            circleProgressView.setBlockScale(array.getFloat(34, 0.9f));
        }

        // The value is an asset path. If the font cannot be loaded, the exception is swallowed and
        // the default typeface stays.
        if(array.hasValue(6)){
            try {
                circleProgressView.setTextTypeface(Typeface.createFromAsset(this.getContext().getAssets(), array.getString(6)));
            }catch (Exception e){}
        }
        if(array.hasValue(7)) {
            try {
                circleProgressView.setUnitTextTypeface(Typeface.createFromAsset(this.getContext().getAssets(), array.getString(7)));
            }catch (Exception e){}
        }

        // Must stay last. The array cannot be read after it is recycled.
        array.recycle();
    }

    private void startSpinning(){
        // Rotates the whole progress view from 0 to 360 degrees every animationDuration ms. It
        // repeats forever, and the linear interpolator keeps the speed constant.
        rotation =
                ObjectAnimator.ofFloat(circleProgressView, "rotation", 0f, 360f);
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
     * Replaces only the reference. The animator from startSpinning keeps rotating the previous
     * view.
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
