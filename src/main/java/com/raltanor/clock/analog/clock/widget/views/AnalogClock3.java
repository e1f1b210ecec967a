/*
 * Custom Android view that paints an analog clock with the clock3 face: the face centred in the
 * upper half of the view, every registered overlay, then the hands, all shrunk together when the
 * face does not fit. Both constructors build a tick Runnable and call initialize, which loads the
 * face and hand drawables and seeds time with the current moment. onSizeChanged and setFace raise
 * boundsDirty, and onDraw consumes it, so the face bounds are recomputed and the drawers are told
 * of the change once per change. While autoUpdate is on, setTime and tickRunnable loop through the
 * Handler, swapping in a fresh Calendar and redrawing about once a second. Detaching cancels the
 * loop, and attaching restarts it if the flag is still set.
 */
package com.raltanor.clock.analog.clock.widget.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import clock.ContextHelper;
import hands.ClockHands;
import overlay.ClockOverlay;
import styleable.ClockStyleable;

import com.raltanor.clock.analog.clock.widget.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Analog clock view with the third face that draws a face, any overlays and the hands on top.
 */

public class AnalogClock3 extends View {

    /**
     * Drawn in list order after the face and before the hands, each given the same centre, face
     * size, time and changed flag.
     */
    public final ArrayList<ClockOverlay> overlays = new ArrayList<ClockOverlay>();
    public Drawable face;
    public int faceWidth;
    public int faceHeight;
    public Context context = getContext();

    public Handler handler;

    public int right;
    public int left;
    public int top;
    public int bottom;
    /**
     * Cleared at the start of every onDraw, so the face bounds are recomputed once per resize or
     * face change rather than on every frame.
     */
    public boolean boundsDirty;
    /**
     * Replaced by setTime(Calendar) and setTimezone but mutated in place by setTime(long); its
     * time zone carries into every tick.
     */
    public Calendar time;
    public ClockHands handsOverlay;
    public boolean autoUpdate;
    public Typeface typeface;

    public Runnable tickRunnable;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Read and cleared first so the face, the overlays and the hands all see one value for
        // this frame.
        final boolean changed = boundsDirty;
        boundsDirty = false;

        /* Getting the correct clock height and making a bit of correction */
        int cy = ((bottom - top) - ((bottom - top) / 2));
        int cx = ((right - left) / 2);

        // For a view 400 high: 400 - 200 = 200, then 200 / 2 = 100, so the face is centred a
        // quarter of the way down, inside the top half.
        cy = cy / 2; /* Adjusting cy for a new height based on a correction */

        int width = right - left;     // width of canvas
        int height = ((bottom - top) - ((bottom - top) / 2));            // height of  canvas

        boolean smaller = width < faceWidth || height < faceHeight;

        if (smaller) {
            // Example: a 400x400 face with width 300 and half-height 200 gives mult = min(0.75,
            // 0.5) = 0.5; scaling about (cx, cy) keeps the centre fixed.
            float mult = Math.min((float) width / (float) faceWidth, (float) height / (float) faceHeight);
            canvas.save();
            canvas.scale(mult, mult, cx, cy);
        }

        // Always draw the face, scaled and clipped if necessary.
        if (changed) {
            // Bounds stay centred on (cx, cy) in unscaled face units; when nothing changed, the
            // drawable keeps its earlier bounds.
            face.setBounds(cx - (faceWidth / 2),
                    cy - (faceHeight / 2),
                    cx + (faceWidth / 2),
                    cy + (faceHeight / 2));
        }

        face.draw(canvas);

        Paint p1 = new Paint();
        if (typeface == null)
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/droid_sans-bold.ttf");
        p1.setTypeface(typeface);

        // draw all our overlays.
        for (ClockOverlay overlay : overlays) {
            overlay.draw(canvas, cx, cy,
                    faceWidth, faceHeight, time,
                    changed);
        }

        // The Hands on top of everything.
        handsOverlay.context = this.context;
        // Drawn last so the hands sit above the face and every overlay.
        handsOverlay.draw(canvas, cx, cy,
                faceWidth, faceHeight, time,
                changed);
        // now restore if we saved above
        if (smaller) {
            canvas.restore();
        }
    }


    public AnalogClock3(Context context) {

        super(context);

        this.handler = new Handler();
		/* 
		This Runnable object updates the clock; setTime re-posts it every second while auto update is on
		*/
        tickRunnable = new Runnable() {
            /**
             * @see Runnable#run()
             */
            @Override
            public void run() {
                Log.d("Still_running", "clock3");
                // Builds a Calendar for now in the current zone; setTime redraws and re-posts this
                // runnable only while autoUpdate is true, so clearing the flag ends the loop.
                AnalogClock3.this.setTime(Calendar.getInstance(time.getTimeZone()));
            }
        };

        // Set all default values
        initialize(context, R.drawable.clock3, R.drawable.h2,
                R.drawable.m2, R.drawable.s2,
                0, false, false);

    }

    public AnalogClock3(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.handler = new Handler();
		/* 
		This Runnable object updates the clock; setTime re-posts it every second while auto update is on
		*/
        tickRunnable = new Runnable() {
            /**
             * @see Runnable#run()
             */
            @Override
            public void run() {
                Log.d("Still_running", "clock3");
                AnalogClock3.this.setTime(Calendar.getInstance(time.getTimeZone()));
            }
        };


        // Set all default values
        initialize(context, R.drawable.clock3, R.drawable.h2,
                R.drawable.m2, R.drawable.s2,
                0, false, false);
    }

    /**
     * Must complete before measuring, drawing or ticking, because those dereference face, time and
     * handsOverlay, which are set here.
     */
    public void initialize(Context context,
                           int faceResource,
                           int smallHandResource,
                           int largeHandResource,
                           int secondHandResource,
                           int handsAlpha,
                           boolean secondHandUnderlay,
                           boolean showSecondHand) {

        // Static ContextHelper fields, so all clock views in the process share them and the last
        // initialize call wins.
        ContextHelper.secondHandUnderlay = secondHandUnderlay;

        TypedArray styledAttributes = context.obtainStyledAttributes(null, ClockStyleable.attrs, 0, 0);
        styledAttributes.getDrawable(0);
        styledAttributes.getDrawable(1);
        styledAttributes.getDrawable(2);
        styledAttributes.recycle();

        ContextHelper.showSecondHand = showSecondHand;

        this.setFace(faceResource);

        // create hands.
        Resources resources = context.getResources();
        Drawable shand = resources.getDrawable(smallHandResource);
        // Only the small hand gets the alpha, and only for values above 0; the constructors pass
        // 0, which leaves it unchanged.
        if (handsAlpha > 0)
            shand.setAlpha(handsAlpha);

        Drawable lhand = context.getResources().getDrawable(largeHandResource);
        Drawable secondhand = context.getResources().getDrawable(secondHandResource);

        this.time = Calendar.getInstance();
        handsOverlay = new ClockHands(shand, lhand, secondhand);

    }

    /**
     * @see android.view.View#getSuggestedMinimumHeight()
     */
    @Override
    public int getSuggestedMinimumHeight() {
        return faceHeight;
    }

    /**
     * @see android.view.View#getSuggestedMinimumWidth()
     */
    @Override
    public int getSuggestedMinimumWidth() {
        return faceWidth;
    }

    /**
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        this.right = right;
        this.left = left;
        this.top = top;
        this.bottom = bottom;

    }

    /**
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        float hScale = 1.0f;
        float vScale = 1.0f;

        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < faceWidth) {
            hScale = (float) widthSize / (float) faceWidth;
        }

        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < faceHeight) {
            vScale = (float) heightSize / (float) faceHeight;
        }

        float scale = Math.min(hScale, vScale);

        // getDefaultSize returns the spec size under EXACTLY or AT_MOST and the computed size only
        // under UNSPECIFIED. Example: a 400x400 face with width AT_MOST 300 and height UNSPECIFIED
        // gives scale 0.75, so the view measures 300 by (int)(400 * 0.75) = 300.
        setMeasuredDimension(getDefaultSize((int) (faceWidth * scale), widthMeasureSpec),
                getDefaultSize((int) (faceHeight * scale), heightMeasureSpec));

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsDirty = true;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        // Routing through setTime starts or cancels the tick loop to match the new flag and
        // redraws at the current moment.
        setTime(Calendar.getInstance(time.getTimeZone()));
    }

    public void setFace(int resource) {
        setFace(getResources().getDrawable(resource));
    }

    public void setFace(Drawable _face) {
        face = _face;
        boundsDirty = true;
        faceHeight = face.getIntrinsicHeight();
        faceWidth = face.getIntrinsicWidth();
        invalidate();
    }

    public void setHandsOverlay(ClockHands handsOverlay) {
        this.handsOverlay = handsOverlay;
    }


    public void setSecondaryColor(String color) {

    }

    public void setTime(long timeMillis) {
        time.setTimeInMillis(timeMillis);
        invalidate();
    }

    public void setTime(Calendar time) {

        this.time = time;
        invalidate();

        // never hurts to be sure!
        if (this.autoUpdate) {
            // Removing first leaves at most one pending tick, so repeated calls move the next tick
            // to a second after the latest call.
            this.handler.removeCallbacks(tickRunnable);
            this.handler.postDelayed(tickRunnable, 1 * 1000);
        } else {
            this.handler.removeCallbacks(this.tickRunnable);
        }
    }

    /**
     * Resets the time to now in the new zone without touching the tick loop; later ticks keep this
     * zone.
     */
    public void setTimezone(TimeZone timeZone) {
        this.time = Calendar.getInstance(timeZone);
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticking stops while the view is detached and starts again once it is attached.
        if (this.autoUpdate) {
            this.handler.post(tickRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending tick so the Handler stops redrawing a detached view.
        this.handler.removeCallbacks(this.tickRunnable);
    }
}
