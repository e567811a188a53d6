/*
 * Draws an endless horizontal strip of bitmaps that scrolls across the view. The constructor reads
 * the styled attributes and decodes either a list of drawables or a single one into bitmaps. It
 * then builds a random sequence of indexes into those bitmaps. onDraw tiles bitmaps from that
 * sequence left to right, starting at scrollOffset, and while animating it shifts the offset and
 * calls invalidate so the view is drawn again next frame. The measured height is the tallest
 * decoded bitmap.
 */
package com.q42.android.scrollingimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ScrollingImageView extends View {
    private List<Bitmap> bitmaps;
    
    private int startIndex = 0;
    private float speed;
    private boolean animating;
    private int[] sequence;

    private int imageHeight = 0;

    private Rect clipBounds = new Rect();
    private float scrollOffset = 0;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0);

        try {
            // getDimension converts the value to pixels; speed is how many pixels the strip moves
            // per frame, default 10, and its sign only picks the direction in getDrawX.
            speed = typedArray.getDimension(R.styleable.ParallaxView_speed, 10);

            int sceneLength = typedArray.getInt(R.styleable.ParallaxView_sceneLength, 1000);
            
            int randomnessResId = typedArray.getResourceId(R.styleable.ParallaxView_randomness, 0);
            int[] randomness = new int[0];
            if(randomnessResId > 0) {
                randomness = getResources().getIntArray(randomnessResId);
            }

            final int srcType = typedArray.peekValue(R.styleable.ParallaxView_src).type;

            if(srcType == TypedValue.TYPE_REFERENCE) {
                final int srcResId = typedArray.getResourceId(R.styleable.ParallaxView_src, 0);
                TypedArray srcs = getResources().obtainTypedArray(srcResId);

                try {
                    int sum = 0;
                    for (int x : randomness) {
                        sum += x;
                    }

                    // Each source is added once per its randomness weight, so the list can hold
                    // repeated references to the same bitmap; for weights {3, 1} and two sources A
                    // and B the list becomes [A, A, A, B].
                    bitmaps = new ArrayList<>(Math.max(srcs.length(), sum));

                    for(int i = 0; i < srcs.length(); i++) {
                        int repetitions = 1;
                        // Weights below 1 count as 1, and sources past the end of the randomness
                        // array also get weight 1.
                        if(randomness.length > 0 && i < randomness.length)
                            repetitions = Math.max(1, randomness[i]);

                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), srcs.getResourceId(i, 0));
                        for(int j = 0; j < repetitions; j++)
                            bitmaps.add(bitmap);

                        imageHeight = Math.max(bitmap.getHeight(), imageHeight);
                    }

                    Random rnd = new Random();
                    sequence = new int[sceneLength];
                    for(int i = 0; i < sequence.length; i++) {
                        // Picking uniformly from the weighted list makes each source appear in
                        // proportion to its weight; with [A, A, A, B] each slot is A with chance
                        // 3/4. The sequence has sceneLength slots, default 1000, and the strip
                        // repeats after the last one.
                        sequence[i] = rnd.nextInt(bitmaps.size());
                    }
                }
                finally {
                    srcs.recycle();
                }
            }
            else if(srcType == TypedValue.TYPE_STRING) {
                bitmaps = Collections.singletonList(BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(R.styleable.ParallaxView_src, 0)));
                // A single index 0 means every tile drawn in onDraw is this one bitmap.
                sequence = new int[] { 0 };
                imageHeight = bitmaps.get(0).getHeight();
            }
        }
        finally {
            typedArray.recycle();
        }

        startAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the parent's spec size, while height is always the tallest bitmap,
        // whatever the height spec says.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), imageHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(canvas != null) {
            canvas.getClipBounds(clipBounds);

            // Calculate starting index again if scrolled past the current bitmap
            while(scrollOffset <= -getBitmap(startIndex).getWidth()) {
                // Example: with the first bitmap 200 px wide and scrollOffset at -205, the offset
                // becomes -5 and startIndex moves to the next sequence slot, so the offset stays
                // within one bitmap width of zero; the modulo wraps back to slot 0 after the last
                // slot.
                scrollOffset += getBitmap(startIndex).getWidth();
                startIndex = (startIndex + 1) % sequence.length;
            }

            float offset = scrollOffset;
            int i = 0;

            // Tiles are drawn edge to edge until the running offset reaches the clip width, so the
            // last one may extend past the edge.
            while(offset < clipBounds.width()) {
                Bitmap bitmap = getBitmap((startIndex + i) % sequence.length);

                int extraOffset = bitmap.getWidth();
                float withOffset = offset + extraOffset;

                canvas.drawBitmap(bitmap, getDrawX(bitmap.getWidth(), offset), 0, null);

                offset = withOffset;
                i++;
            }

            if(animating) {
                // Math.abs keeps the offset decreasing in both directions; for a negative speed
                // getDrawX mirrors the positions instead.
                scrollOffset -= Math.abs(speed);
                invalidate();
            }
        }
    }

    private Bitmap getBitmap(int index) {
        return bitmaps.get(sequence[index]);
    }

    private float getDrawX(float bitmapWidth, float offset) {
        if (speed < 0) {
            // Mirrors the x position around the clip width, so tiles start at the right edge and
            // the strip moves rightwards.
            return clipBounds.width() - bitmapWidth - offset;
        }

        return offset;
    }

    public void startAnimation() {
        // Once animating is set, onDraw keeps invalidating itself, so this single invalidate is
        // enough to start the loop.
        if(!animating) {
            animating = true;
            invalidate();
        }
    }
}
