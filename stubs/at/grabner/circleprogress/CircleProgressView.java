// Stand-in for CircleProgressView (at.grabner.circleprogress, not served): a rim with a bar arc for value/maxValue and a centre text.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private ValueAnimator animator;
    private float value, maxValue = 100, contourSize = 1, blockScale = 1;
    private int barWidth = 10, rimWidth = 10, startAngle = 270, blockCount = 1;
    private int[] barColors = {0xFF009688};
    private int rimColor = 0xAA83D0C9, fillColor = Color.TRANSPARENT, contourColor = 0xAA000000;
    // Kept for the spinning mode; no caller starts it, so they are not drawn.
    private int spinBarColor = 0xFF009688;
    private float spinSpeed = 2.8f, spinningBarLength = 20;
    private boolean showTextWhileSpinning;
    private String text, unit;
    private TextMode textMode = TextMode.TEXT;
    private UnitPosition unitPosition = UnitPosition.RIGHT;
    private int textColor = 0xFF009688, unitColor = 0xFF009688, textSize = 40, unitSize = 20;
    private float textScale = 1, unitScale = 1, unitToTextScale = 1;
    private boolean textColorAuto, autoTextSize, unitVisible, seekModeEnabled;
    private Typeface textTypeface, unitTypeface;

    /**
     * The AttributeSet only goes on to View here: the library's CircleProgressView also reads its
     * own cpv_ attributes from it, such as value, colours and widths. This stub reads none of
     * them, so anything set in layout XML has no effect, and the view starts from the field
     * defaults above until the setters are called.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, ring = Math.max(barWidth, rimWidth);
        float radius = Math.min(cx, cy) - ring / 2 - contourSize;
        if (radius <= 0) return;
        box.set(cx - radius, cy - radius, cx + radius, cy + radius);
        stroke(Paint.Style.FILL, fillColor, 0);
        canvas.drawCircle(cx, cy, radius - ring / 2, paint);
        stroke(Paint.Style.STROKE, rimColor, rimWidth);
        canvas.drawCircle(cx, cy, radius, paint);
        if (contourSize > 0) {
            stroke(Paint.Style.STROKE, contourColor, contourSize);
            canvas.drawCircle(cx, cy, radius + (ring + contourSize) / 2, paint);
            canvas.drawCircle(cx, cy, radius - (ring + contourSize) / 2, paint);
        }
        stroke(Paint.Style.STROKE, barColors[0], barWidth);
        if (barColors.length > 1) {
            SweepGradient gradient = new SweepGradient(cx, cy, barColors, null);
            Matrix rotation = new Matrix();
            rotation.setRotate(startAngle, cx, cy);
            gradient.setLocalMatrix(rotation);
            paint.setShader(gradient);
        }
        float fraction = maxValue > 0 ? Math.max(0, Math.min(value / maxValue, 1)) : 0;
        float sweep = 360 * fraction, step = 360f / Math.max(blockCount, 1);
        for (float start = 0; start < sweep; start += step) {
            canvas.drawArc(box, startAngle + start, Math.min(step * blockScale, sweep - start), false, paint);
        }
        paint.setShader(null);
        drawText(canvas, cx, cy, radius - ring / 2, fraction);
    }

    private void drawText(Canvas canvas, float cx, float cy, float inner, float fraction) {
        String shown = textMode == TextMode.TEXT ? text
                : String.valueOf(Math.round(textMode == TextMode.PERCENT ? fraction * 100 : value));
        if (shown == null) return;
        float size = (autoTextSize ? inner * 0.6f : textSize) * textScale;
        boolean withUnit = unitVisible && unit != null;
        stroke(Paint.Style.FILL, textColorAuto ? barColors[Math.round(fraction * (barColors.length - 1))] : textColor, 0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(unitTypeface);
        paint.setTextSize((autoTextSize ? size * unitToTextScale : unitSize) * unitScale);
        float unitWidth = withUnit ? paint.measureText(unit) : 0, unitHeight = paint.getTextSize();
        paint.setTypeface(textTypeface);
        paint.setTextSize(size);
        float textWidth = paint.measureText(shown);
        float tx = cx, ty = cy - (paint.descent() + paint.ascent()) / 2, ux = cx, uy = ty;
        switch (unitPosition) {
            case TOP: uy = ty - size; break;
            case BOTTOM: uy = ty + unitHeight; break;
            case LEFT: tx = cx + unitWidth / 2; ux = cx - textWidth / 2; break;
            default: tx = cx - unitWidth / 2; ux = cx + textWidth / 2; break;
        }
        canvas.drawText(shown, tx, ty, paint);
        if (!withUnit) return;
        paint.setColor(unitColor);
        paint.setTypeface(unitTypeface);
        paint.setTextSize(unitHeight);
        canvas.drawText(unit, ux, uy, paint);
    }

    private void stroke(Paint.Style style, int color, float width) {
        paint.setStyle(style);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekModeEnabled) return super.onTouchEvent(event);
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        setValue((float) (((angle - startAngle) % 360 + 360) % 360 / 360 * maxValue));
        return true;
    }

    public void setValueAnimated(float to, long duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(value, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setValue((Float) a.getAnimatedValue()));
        animator.start();
    }

    public float getMaxValue() { return maxValue; }

    public void setValue(float value) { this.value = value; invalidate(); }
    public void setMaxValue(float maxValue) { this.maxValue = maxValue; invalidate(); }
    public void setBarWidth(int barWidth) { this.barWidth = barWidth; invalidate(); }
    public void setRimWidth(int rimWidth) { this.rimWidth = rimWidth; invalidate(); }
    public void setBarColor(int... barColors) { this.barColors = barColors; invalidate(); }
    public void setRimColor(int rimColor) { this.rimColor = rimColor; invalidate(); }
    public void setFillCircleColor(int fillColor) { this.fillColor = fillColor; invalidate(); }
    public void setContourColor(int contourColor) { this.contourColor = contourColor; invalidate(); }
    public void setContourSize(float contourSize) { this.contourSize = contourSize; invalidate(); }
    public void setStartAngle(int startAngle) { this.startAngle = startAngle; invalidate(); }
    public void setBlockCount(int blockCount) { this.blockCount = blockCount; invalidate(); }
    public void setBlockScale(float blockScale) { this.blockScale = blockScale; invalidate(); }
    public void setSeekModeEnabled(boolean seekModeEnabled) { this.seekModeEnabled = seekModeEnabled; }
    public void setSpinBarColor(int spinBarColor) { this.spinBarColor = spinBarColor; invalidate(); }
    public void setSpinSpeed(float spinSpeed) { this.spinSpeed = spinSpeed; }
    public void setSpinningBarLength(float length) { this.spinningBarLength = length; invalidate(); }
    public void setShowTextWhileSpinning(boolean show) { this.showTextWhileSpinning = show; invalidate(); }
    public void setText(String text) { this.text = text; invalidate(); }
    public void setTextMode(TextMode textMode) { this.textMode = textMode; invalidate(); }
    public void setTextColor(int textColor) { this.textColor = textColor; invalidate(); }
    public void setTextColorAuto(boolean auto) { this.textColorAuto = auto; invalidate(); }
    public void setTextSize(int textSize) { this.textSize = textSize; invalidate(); }
    public void setAutoTextSize(boolean auto) { this.autoTextSize = auto; invalidate(); }
    public void setTextScale(float textScale) { this.textScale = textScale; invalidate(); }
    public void setTextTypeface(Typeface typeface) { this.textTypeface = typeface; invalidate(); }
    public void setUnit(String unit) { this.unit = unit; invalidate(); }
    public void setUnitVisible(boolean unitVisible) { this.unitVisible = unitVisible; invalidate(); }
    public void setUnitColor(int unitColor) { this.unitColor = unitColor; invalidate(); }
    public void setUnitSize(int unitSize) { this.unitSize = unitSize; invalidate(); }
    public void setUnitScale(float unitScale) { this.unitScale = unitScale; invalidate(); }
    public void setUnitToTextScale(float scale) { this.unitToTextScale = scale; invalidate(); }
    public void setUnitPosition(UnitPosition unitPosition) { this.unitPosition = unitPosition; invalidate(); }
    public void setUnitTextTypeface(Typeface typeface) { this.unitTypeface = typeface; invalidate(); }
}
