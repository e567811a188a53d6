/*
 * Draws a 24-hour trail that two draggable thumbs split into a night segment, a day segment and a
 * second night segment, and reports each thumb as a minute of the day. Thumb positions are pixel
 * offsets and thumb values are minutes, converted both ways through value*width/1440. The trail's
 * touch listener picks a thumb, moves it, keeps it in bounds and notifies the listener. onLayout
 * caches the metrics that onDraw uses, and during a drag onDraw adds a lens showing the time over
 * a circular slice of the ruler bitmap. Bitmaps are released on detach and decoded again on
 * attach.
 */
package me.zang.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;

import com.alohi.android.R;

import me.zang.android.util.DateUtils;
import me.zang.android.util.Logger;
import me.zang.android.view.util.UIUtils;

public class TimingView extends RelativeLayout {

    /**
     * Receives both thumbs as minutes and as pixel positions, with the view width and the thumbs'
     * top edge, after every touch event on the trail.
     */
    public interface SeekBarChangeListener{
        void onValuesChanged(int thumb1Value, int thumb1Position, int thumb2Value, int thumb2Position, int width, int top);
    }

    private RelativeLayout trailLayout;
    private RelativeLayout rulerLayout;
    private ImageView thumbLeftImage;
    private ImageView thumbRightImage;
    private TextView thumbLeftText;
    private TextView thumbRightText;
    private TextView sunText;
    private TextView moonText;
    private TextView morningProfileText;
    private TextView nightProfileText;
    private ImageView rulerImage;
    private TextView ruler0Text;
    private TextView ruler12Text;
    private TextView ruler24Text;
    private boolean initialized;

    private Context context;
    private Typeface typefaceZang;
    private Typeface typefaceHelvetica;

    /**
     * Reassigned in onDraw while dragging, so after a drag it holds the last drawn frame rather
     * than the decoded resource.
     */
    private Bitmap lensBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lens);

    /**
     * Width at the last layout; the rescale in initLayoutMetrics divides by it before it is
     * overwritten, and updateThumbValues converts with it.
     */
    int viewWidth;
    private int viewHeight;
    private int lastViewWidth;
    private int lastViewHeight;

    private int trailHeight;
    private int rulerHeight;

    private int lensHeight;
    private int lensWidth;

    int thumbLeftWidth;
    int thumbRightWidth;
    private int thumbLeftHeight;
    private int thumbRightHeight;

    private int trailTop;
    private int trailBottom;
    private int trailLeft;
    private int trailRight;

    private Paint whitePaint;
    private Paint iconPaint;
    private Paint labelPaint;
    private Paint nightPaint;
    private Paint dayPaint;

    /**
     * 18 dp in pixels, the base length for icon and label text sizes and offsets.
     */
    private int unitSize;
    int thumbTop;
    private int labelBaseline;

    private Bitmap rulerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up_ruler);
    private Bitmap thumbLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_small_navigation);
    private Bitmap thumbRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_small_navigation);

    /**
     * 0 when no thumb is dragged, 1 for the left thumb, 2 for the right; only ACTION_UP resets it.
     */
    int dragTarget;
    /**
     * Gap between finger and thumb at pick time, so the thumb keeps that gap instead of jumping
     * under the finger.
     */
    int dragOffset;
    /**
     * Pixel x of each thumb's centre, measured from this view's left edge.
     */
    int thumb1Position;
    int thumb2Position;
    /**
     * Finger x at ACTION_DOWN, recorded only when the thumbs overlap, so the first move can choose
     * a thumb by direction.
     */
    int touchDownX = -1;
    /**
     * Smallest pixel gap a drag leaves between the thumbs; at 0 they may meet but not cross.
     */
    int minGap = 0;
    String tag = getClass().getSimpleName();
    SeekBarChangeListener changeListener;
    /**
     * Minutes of the day per thumb; a position anywhere from 0 to the full width maps to 0 through
     * 1440.
     */
    int thumb1Value;
    int thumb2Value;


	public TimingView(Context context) {
		super(context);
		Logger.debug(tag,"MySeekBar(Context context)");
		this.context = context;
		initViews(context);
    }

	public TimingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.debug(tag,"MySeekBar(Context context, AttributeSet attrs)");
		this.context = context;
		initViews(context);
    }
    
    public TimingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		Logger.debug(tag,"MySeekBar(Context context, AttributeSet attrs, int defStyle)");
		this.context = context;
		initViews(context);
    }
    
    /**
     * Runs in every constructor, before any layout, so all cached metrics stay zero until
     * initLayoutMetrics runs.
     */
    private void initViews(Context context) {

		Logger.debug(tag, "preInit");
		inflate(context, R.layout.layout_timing_view, this);
		trailLayout = (RelativeLayout) findViewById(R.id.layout_trail);
		rulerLayout = (RelativeLayout) findViewById(R.id.layout_ruler);
		thumbLeftImage = (ImageView) findViewById(R.id.image_thumbl);
		thumbRightImage = (ImageView) findViewById(R.id.image_thumbr);
		
		thumbLeftText = (TextView) findViewById(R.id.text_thumbl);
		thumbRightText = (TextView) findViewById(R.id.text_thumbr);
		sunText = (TextView) findViewById(R.id.text_sun);
		morningProfileText = (TextView) findViewById(R.id.text_morningProfile);
		moonText = (TextView) findViewById(R.id.text_moon);
		nightProfileText = (TextView) findViewById(R.id.text_nightProfile);
		rulerImage = (ImageView) findViewById(R.id.image_ruler);
		ruler0Text = (TextView) findViewById(R.id.text_ruler_0);
		ruler12Text = (TextView) findViewById(R.id.text_ruler_12);
		ruler24Text = (TextView) findViewById(R.id.text_ruler_24);
		
		typefaceZang = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_path_zang));
		// In the layout editor typefaceHelvetica stays null, so the lens time labels get no custom
		// font there.
		if (!isInEditMode()) {
			typefaceHelvetica = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_path_helvetica_neue));
		}
		
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        
        unitSize = UIUtils.dpToPx(context, 18f);
        
        // Both text paints share this translucent black shadow with a 1 px blur, offset 2 px
        // downward.
        int sh = Color.parseColor("#26000000");
        float shx=1;
        float shy=2f;
        
        iconPaint = new Paint();
        iconPaint.setTypeface(typefaceZang);
        iconPaint.setShadowLayer(shx, 0, shy, sh);
        iconPaint.setAntiAlias(true);
        iconPaint.setColor(Color.WHITE);
        iconPaint.setTextSize(unitSize*2);
               
        labelPaint = new Paint();
        labelPaint.setTextAlign(Align.CENTER);
        labelPaint.setTypeface(typefaceZang);
        labelPaint.setAntiAlias(true);
        labelPaint.setShadowLayer(shx, 0, shy, sh);
        labelPaint.setTextSize(UIUtils.dpToPx(context, 15f));
        labelPaint.setFakeBoldText(true);
        labelPaint.setColor(Color.WHITE);

        nightPaint = new Paint();
        nightPaint.setColor(0xFF304458);

        dayPaint = new Paint();
        dayPaint.setColor(0xFFF2CA27);
		
		trailLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.debug(tag,"trilOnTouch");
				// Stops ancestor views from intercepting the rest of this gesture once the trail
				// is touched.
				TimingView.this.getParent().requestDisallowInterceptTouchEvent(true);
				int x = (int) event.getX();
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						// With both thumbs at the same x no thumb is chosen yet; the first move
						// decides.
						if (thumb1Position == thumb2Position) {
							touchDownX = x;
						} else {
							// Each hit zone spans two thumb widths on either side of the centre.
							// When both zones hold x, the right thumb wins only if strictly
							// closer: thumbs at 100 and 140, width 20, touch at 125 gives
							// distances 25 and 15, so thumb 2 is dragged.
							if (x >= thumb1Position - thumbLeftWidth * 2 && x <= thumb1Position + thumbLeftWidth * 2) {
								dragTarget = 1;
								dragOffset = thumb1Position - x;
							}
							
							if (x >= thumb2Position - thumbRightWidth * 2 && x <= thumb2Position + thumbRightWidth * 2) {
								if (Math.abs(x-thumb1Position) > Math.abs(x-thumb2Position)) {
									dragOffset = thumb2Position - x;
									dragTarget = 2;
								}
							}
						}

				        break;
					}
					case MotionEvent.ACTION_MOVE: {
						// thumbs overlap: pick the one to drag from the move direction
						if (dragTarget == 0 && thumb1Position == thumb2Position && Math.abs(x - thumb1Position) <= thumbLeftWidth * 2) {
							// Moving right takes the right thumb and moving left or not at all
							// takes the left one, so overlapping thumbs can be pulled apart either
							// way.
							if (x > touchDownX) {
								dragOffset = thumb2Position - touchDownX;
								dragTarget = 2;
							} else {
								dragOffset = thumb1Position - touchDownX;
								dragTarget = 1;
							}
						}
						// Position follows the finger plus the stored offset; bounds are enforced
						// below.
						if (dragTarget == 1) {
                            thumb1Position = x + dragOffset;
						} else if (dragTarget == 2) {
                            thumb2Position = x + dragOffset;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						dragTarget = 0;
						break;
					}
					default:
				}


				if (dragTarget==1 || dragTarget==2) {

					// force thumbPosition in bounds
					if (dragTarget == 2) {
						// Clamps the dragged thumb to [0, viewWidth] and pushes the other thumb
						// ahead of it: with minGap 0, dragging thumb 2 to 250 while thumb 1 is at
						// 300 moves thumb 1 to 250 as well.
						if (thumb2Position <= 0) thumb2Position = 0;
						if (thumb2Position > viewWidth) thumb2Position = viewWidth;

						// two thumbs can't cross
						if (thumb2Position <= thumb1Position + minGap) {
							thumb1Position = thumb2Position - minGap;
						}
					} else if (dragTarget==1){
						if (thumb1Position <= 0) thumb1Position = 0;
						if (thumb1Position >= viewWidth) thumb1Position = viewWidth;

						// two thumbs can't cross
						if (thumb1Position > thumb2Position - minGap) {
							thumb2Position = thumb1Position + minGap;
						}
					}
				}

                // Redraws after every event, ACTION_UP included, so the lens vanishes once
                // dragTarget is back to 0.
                invalidate();
				
				if (changeListener!=null) {
					// Values are recomputed first so the listener gets minutes matching the
					// current positions.
					updateThumbValues();
					changeListener.onValuesChanged(thumb1Value, thumb1Position, thumb2Value, thumb2Position, viewWidth, thumbTop);
				}
				
				// Consumes every event so the trail keeps receiving the whole gesture.
				return true;
			}
		});
	}
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.debug(tag,"onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Metrics are read only once the view has a height; earlier passes would cache zero sizes.
		if (getHeight()>0) {
			initLayoutMetrics();
		}
	}


	/**
	 * Computes the thumb positions and caches the layout metrics used for drawing.
	 */
	private void initLayoutMetrics() {
		Logger.debug(tag, "init");


		setClipChildren(false);

		// Raises the requested height to the thumb image height when the image is taller than this
		// view.
		if (thumbLeftImage.getHeight()>getHeight()) {
			getLayoutParams().height = thumbLeftImage.getHeight();
		}

		// On the first layout the positions default to 100 and 200 px, then nonzero stored values
		// replace them, because a setter called before layout computed its position with width 0:
		// setThumb1Value(360) gives 0 then, and 180 here at width 720.
		if (!initialized) {
			initialized = true;
			thumb1Position = 100;
			thumb2Position = 200;
			if (thumb1Value != 0) updateThumb1Position();
			if (thumb2Value != 0) updateThumb2Position();
		} else {
			// Uses the old viewWidth, which is why this runs before viewWidth is updated: 180 px
			// at width 720 becomes 270 px at width 1080.
			if (viewWidth != 0) {
                // rescale the positions to the new width
                thumb1Position = thumb1Position * getWidth() / viewWidth;
                thumb2Position = thumb2Position * getWidth() / viewWidth;
			} else {
                Logger.error(tag, "should not happen!!!!",null);
			}

		}


		if (thumb1Position>thumb2Position) {
			thumb1Position=thumb2Position;
		}
		
		
		viewHeight = getHeight();
		viewWidth = getWidth();
		lastViewHeight=viewHeight;
		lastViewWidth=viewWidth;
		trailHeight = trailLayout.getHeight();
		rulerHeight = rulerLayout.getHeight();
		
		
		lensHeight = lensBitmap.getHeight();
		lensWidth = lensBitmap.getWidth();
		
		thumbLeftWidth = thumbLeftBitmap.getWidth();
		thumbLeftHeight = thumbLeftBitmap.getHeight();
		thumbRightWidth = thumbRightBitmap.getWidth();
		thumbRightHeight = thumbRightBitmap.getHeight();
		
		// Trail bounds are in this view's coordinates since the trail is a direct child; thumbTop
		// centres the thumb vertically, e.g. a 100 px trail and a 60 px thumb put it 20 px below
		// the trail top.
		trailTop = trailLayout.getTop();
		trailBottom = trailLayout.getBottom();
		trailLeft = trailLayout.getLeft();
		trailRight = trailLayout.getRight();
		thumbTop =trailTop + (trailHeight-thumbLeftHeight) / 2;
		
		// Icon and second label line share this baseline, 1.75 units below the thumb top.
		labelBaseline = thumbTop+unitSize * 7 / 4;

		
		invalidate();


	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		changeListener = listener;
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		// Saves minutes rather than pixels so the thumbs survive a change of width.
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putInt("savedStateThumb1Value", getThumb1Value());
		bundle.putInt("savedStateThumb2Value", getThumb2Value());
		return bundle;
	}
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The setters rebuild positions from the current width, and the nested parent state is
		// handed on to super.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			Parcelable parcelable = bundle.getParcelable("instanceState");
			setThumb1Value(bundle.getInt("savedStateThumb1Value"));
			setThumb2Value(bundle.getInt("savedStateThumb2Value"));
			state = parcelable;
		}
		super.onRestoreInstanceState(state);
	}



    @Override
    protected void onDraw(Canvas canvas) {
        Logger.debug(tag, "onDraw");
        Rect r = canvas.getClipBounds();
        // Grows the clip by 500 px on every side and replaces the current clip. This keeps the
        // lens above the trail and the strip past its end from being cut off. Android 9 and later
        // reject a replacing clip, so there the drawing keeps the clip it was given.
        r.inset(-500, -500);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            canvas.clipRect(r, Region.Op.REPLACE);
        }



        //--------------------- background
        //left trail
        canvas.drawRect(trailLeft, trailTop, thumb1Position, trailBottom, nightPaint);
        // Places the segment's icon and label near its middle but at least 80 px from its left
        // edge: trail from 0, thumb 1 at 100 and unitSize 36 give 50-36=14, raised to 80, so the
        // icon starts at 44 and the two label lines are centred at 188.
        int sub1CenterX = (trailLeft + thumb1Position) / 2 - unitSize;
        int metrics=80;
        if (sub1CenterX< trailLeft+metrics) sub1CenterX= trailLeft +metrics;
        canvas.drawText("\uE607", sub1CenterX - unitSize, labelBaseline, iconPaint);
        canvas.drawText("Night", sub1CenterX + unitSize*3, labelBaseline-unitSize, labelPaint);
        canvas.drawText("Profile", sub1CenterX + unitSize*3, labelBaseline, labelPaint);

        //middle trail
        canvas.drawRect(thumb1Position, trailTop, thumb2Position, trailBottom, dayPaint);
        int sub2CenterX = (thumb1Position + thumb2Position) / 2 - unitSize;
        if (sub2CenterX< thumb1Position+metrics) sub2CenterX= thumb1Position +metrics;
        canvas.drawText("\uE608", sub2CenterX - unitSize, labelBaseline, iconPaint);
        canvas.drawText("Day", sub2CenterX + unitSize*3, labelBaseline-unitSize, labelPaint);
        canvas.drawText("Profile", sub2CenterX + unitSize*3, labelBaseline, labelPaint);

        //right trail
        canvas.drawRect(thumb2Position, trailTop, trailRight, trailBottom, nightPaint);

        //render profile icons
        int sub3CenterX = (thumb2Position + trailRight) / 2 - unitSize;
        if (sub3CenterX< thumb2Position+metrics) sub3CenterX= thumb2Position +metrics;
        canvas.drawText("\uE607", sub3CenterX - unitSize, labelBaseline, iconPaint);
        canvas.drawText("Night", sub3CenterX + unitSize*3, labelBaseline-unitSize, labelPaint);
        canvas.drawText("Profile", sub3CenterX + unitSize*3, labelBaseline, labelPaint);

        //white space after the trail
        canvas.drawRect(trailRight, trailTop, trailRight+250, trailBottom, whitePaint);


        //----------------------------------------------> thumbs
        canvas.drawBitmap(thumbLeftBitmap, thumb1Position - thumbLeftWidth/2, thumbTop, whitePaint);
        canvas.drawBitmap(thumbRightBitmap, thumb2Position - thumbRightWidth/2, thumbTop, whitePaint);


        // The lens is centred on the dragged thumb and shows that thumb's minutes.
        int lensX = 0;

        int lensTargetValue = 0;
        if (dragTarget == 1) {
            lensX = thumb1Position-lensWidth/2;
            lensTargetValue=thumb1Value;
        } else if (dragTarget == 2) {
            lensX = thumb2Position-lensWidth/2;
            lensTargetValue=thumb2Value;
        }


        if (dragTarget == 1 || dragTarget == 2) {
            updateThumbValues();
            // A fresh lens is decoded each frame so earlier time text does not build up; its x is
            // then clamped so the whole lens stays within the view width.
            lensBitmap = drawTimeLabels(BitmapFactory.decodeResource(getResources(), R.drawable.lens), lensTargetValue);
            if (lensX < 0) {
                lensX = 0;
            } else {
                if (lensX > viewWidth - lensWidth) {
                    lensX = viewWidth - lensWidth;
                }
            }
            // Three quarters of the lens rise above the trail and the lower quarter overlaps it.
            canvas.drawBitmap(lensBitmap, lensX, trailTop - lensHeight * 3 / 4, whitePaint);

            // The ruler slice under the lens is drawn second, at the same place, so it covers the
            // time lens in the circle's area.
            lensBitmap = makeCircleBitmap(rulerBitmap, lensWidth, lensHeight, lensX);
            canvas.drawBitmap(lensBitmap, lensX, trailTop - lensHeight * 3 / 4, whitePaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Decoded again when the view comes back after a detach released them.
        if (rulerBitmap == null) {
            lensBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lens);
            rulerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up_ruler);
            thumbLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_small_navigation);
            thumbRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_small_navigation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycled and nulled on detach to release the bitmap memory; onAttachedToWindow decodes
        // them again.
        lensBitmap.recycle();
        lensBitmap = null;
        rulerBitmap.recycle();
        rulerBitmap = null;
        thumbLeftBitmap.recycle();
        thumbLeftBitmap=null;
        thumbRightBitmap.recycle();
        thumbRightBitmap=null;

    }

    /**
     * Crops ruler columns x to x+w at full ruler height, then keeps only a circle of radius w/2-10
     * centred at (w/2, h/2). x+w must not pass the ruler's width, or Bitmap.createBitmap throws
     * IllegalArgumentException; the output is as tall as the ruler.
     */
    private Bitmap makeCircleBitmap(Bitmap sbmp, int w, int h, int x) {
        sbmp = Bitmap.createBitmap(sbmp,x,0,w, sbmp.getHeight());

        int width = sbmp.getWidth();
        int height = sbmp.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0);

        // The circle only acts as an alpha mask for SRC_IN, so any opaque colour gives the same
        // result.
        paint.setColor(0xff424242);

        int cx = w/2;
        int cy = h/2;

        canvas.drawCircle(cx, cy, w / 2 - 10, paint);
        // keep only the part of the ruler that lies inside the circle
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        // Same source and destination rectangle, so the slice is copied one to one.
        canvas.drawBitmap(sbmp, rect, rect, paint);
        return output;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.debug(tag,"onTouchEvent");
		return true;
	}


	/**
	 * Converts pixels to minutes, but only for a thumb whose position no longer matches its value,
	 * so rounding cannot drift a value: width 1000 and value 361 give position 250, which matches,
	 * so 361 stays rather than becoming 360. Needs a laid-out viewWidth; with 0 the division
	 * throws ArithmeticException.
	 */
	final void updateThumbValues() {
        // positions map to minutes of the day; a thumb that has not moved keeps its value
        int w = viewWidth;
        if (thumb1Position != thumb1Value*w/1440) thumb1Value = thumb1Position*1440/ w;
        if (thumb2Position != thumb2Value*w/1440) thumb2Value = thumb2Position*1440/ w;
    }

    /**
     * Returns a mutable ARGB_8888 copy of image with the time in hh:mm form in the centre,
     * baseline 10 px below the middle, and the am/pm marker smaller to its upper right. With
     * unitSize 36 the time is 45 px tall and the marker 24 px, placed 76 px right and 14 px up. If
     * DateUtils throws ParseException both strings stay empty and no text shows.
     */
    public Bitmap drawTimeLabels(final Bitmap image, final int time) {
        String timeStr = "";
        String amPmStr = "";
        try {
            timeStr = DateUtils.convertTimeFormat(time, "HH:mm", "hh:mm");
            amPmStr = DateUtils.convertTimeFormat(time, "HH:mm", "a");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Bitmap bmp = image.copy(Bitmap.Config.ARGB_8888, true);
        Paint timeLabelPaint = new Paint();
        timeLabelPaint.setColor(0xFF696969);
        timeLabelPaint.setTypeface(typefaceHelvetica);
        timeLabelPaint.setAntiAlias(true);
        timeLabelPaint.setTextAlign(Align.CENTER);
        timeLabelPaint.setTextSize(unitSize * 5 / 4);

        Canvas canvas = new Canvas(bmp);
        int x = bmp.getWidth() / 2;
        int y = bmp.getHeight() / 2 + 10;
        canvas.drawText(timeStr, x, y, timeLabelPaint);
        timeLabelPaint.setTextSize(unitSize * 2 / 3);
        canvas.drawText(amPmStr, x + unitSize * 17 / 8, y - unitSize * 7 / 18, timeLabelPaint);

        return bmp;
    }

    public int getThumb1Value() {
        return thumb1Value;
    }

    /**
     * Sets minutes with no range check; the position uses the current width, so before layout it
     * is 0 until initLayoutMetrics recomputes it.
     */
    public void setThumb1Value(int thumb1Value) {
        this.thumb1Value = thumb1Value;
        updateThumb1Position();
        invalidate();
    }

    /**
     * Minutes to pixels with truncation: 360 at width 720 gives 180.
     */
    private void updateThumb1Position() {
        thumb1Position = thumb1Value*getWidth()/1440;
    }

    private void updateThumb2Position() {
        thumb2Position = thumb2Value*getWidth()/1440;
    }

    public int getThumb2Value() {
        return thumb2Value;
    }

    public void setThumb2Value(int thumb2Value) {
        this.thumb2Value = thumb2Value;
        updateThumb2Position();
        invalidate();
    }


}
