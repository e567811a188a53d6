// Stand-in for SweetAlertLayout (com.mrastgoo.sweetalert, a SweetAlert fork; not served): a view
// that draws the alert type it is given, with SweetAlert's numbering: 1 error (a red cross),
// 2 success (a green tick), 3 warning (an orange "!"), 5 progress (a turning blue arc); others
// draw nothing.
package com.mrastgoo.sweetalert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class SweetAlertLayout extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alertType;

    public SweetAlertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float r = size * 0.4f;
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(size / 16);
        if (alertType == 1) {
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x, y, r, paint);
            canvas.drawLine(x - r / 2, y - r / 2, x + r / 2, y + r / 2, paint);
            canvas.drawLine(x - r / 2, y + r / 2, x + r / 2, y - r / 2, paint);
        } else if (alertType == 2) {
            paint.setColor(0xFF43A047);
            canvas.drawCircle(x, y, r, paint);
            canvas.drawLine(x - r / 2, y, x - r / 8, y + r / 3, paint);
            canvas.drawLine(x - r / 8, y + r / 3, x + r / 2, y - r / 3, paint);
        } else if (alertType == 3) {
            paint.setColor(0xFFFB8C00);
            canvas.drawCircle(x, y, r, paint);
            canvas.drawLine(x, y - r / 2, x, y + r / 8, paint);
            canvas.drawPoint(x, y + r / 2, paint);
        } else if (alertType == 5) {
            paint.setColor(0xFF1E88E5);
            float start = SystemClock.uptimeMillis() / 3 % 360;
            canvas.drawArc(x - r, y - r, x + r, y + r, start, 270, false, paint);
            postInvalidateOnAnimation();
        }
    }
}
