/*
 * Renders an analog clock as a custom view: a face drawable is centered in the upper half of the
 * view and shrunk when it does not fit, then overlays and hands are drawn over it for the time
 * held in calendar. Both constructors call initialize with fixed face and hand drawables. Layout
 * callbacks record the bounds and flag size changes, which onDraw consumes once to reposition the
 * face. While autoUpdate is on, each setTime(Calendar) call schedules the ticker one second later
 * and the ticker calls setTime again, so ticking goes on until autoUpdate is cleared or the view
 * is detached.
 */
package com.raltanor.clock.analog.clock.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.raltanor.clock.analog.clock.widget.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import styleable.ClockStyleable;

import overlay.ClockOverlay;

import hands.ClockHands;

import clock.ContextHelper;

public class AnalogClock4 extends View {

    /**
     * Drawn in list order beneath the hands on each frame, each getting the same center, face
     * size, calendar and change flag.
     */
    public final ArrayList<ClockOverlay> overlays = new ArrayList<>();

    public boolean autoUpdate;
    public Drawable face;
    public int faceHeight;
    public int faceWidth;
    public int bottom;
    public int top;
    public int left;
    public int right;
    public ClockHands hands;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * constructor's context; onDraw hands it to the hands object before each draw.
     */
    public Context context = getContext();

    /**
     * The time being shown: setTime(Calendar) and setTimezone replace it, setTime(long) mutates
     * it, and the ticker reads its zone to fetch the next time.
     */
    public Calendar calendar;

    /**
     * Set by onSizeChanged and setFace, cleared by the next onDraw, which only then recomputes the
     * face bounds.
     */
    public boolean sizeChanged;
    public Handler handler;
    public Runnable ticker;

    public Typeface typeface;

    @Override
    public void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        // Read and reset up front so the face, overlays and hands all see the same flag for this
        // frame and recompute geometry once per change.
        boolean changed = sizeChanged;
        sizeChanged = false;
        // The fields come from onLayout in parent coordinates, so only their differences are used.
        int availableWidth = right - left;
        // The dial is placed in the upper half of the view
        int availableHeight = bottom - top - ((bottom - top) / 2);

        // Center of the dial in view coordinates; e.g. a 400x600 view gives availableHeight 300
        // and center (200, 150).
        int x = availableWidth / 2;
        int y = availableHeight / 2;

        int w = faceWidth;
        int h = faceHeight;


        // Scale down when the face doesn't fit
        boolean scaled = false;

        if (availableWidth < w || availableHeight < h) {
            scaled = true;

            // The smaller ratio keeps the aspect; a 500x500 face in that 400x300 area gives
            // min(0.8, 0.6) = 0.6, pivoting on the center so the face stays centered.
            float scale = Math.min((float) availableWidth / (float) w,
                    (float) availableHeight / (float) h);
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        if (changed) {
            // Bounds use the unscaled face size and the canvas transform does the shrinking;
            // integer halves drop a pixel on odd sizes, e.g. w = 301 gives bounds 300 wide.
            face.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }

        face.draw(canvas);


        Paint textPaint = new Paint();


        if (typeface == null) {
            // Loaded once and kept in the field for later frames.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/droid_sans-bold.ttf");
        }


        textPaint.setTypeface(typeface);


        for (ClockOverlay overlay : overlays)
            overlay.draw(canvas, x, y, w, h, calendar, changed);
        hands.context = context;
        // Drawn last so the hands sit on top of the face and overlays.
        hands.draw(canvas, x, y, w, h, calendar, changed);
        if (scaled) {
            // Pairs with the save above, which only ran when scaling was needed.
            canvas.restore();
        }


    }

    public AnalogClock4(Context context) {

        super(context);

        // Created on the constructing thread, so the ticker runs on that thread's looper.
        this.handler = new Handler();

        ticker = new Runnable() {

            @Override
            public void run() {
                Log.d("Still_running", "clock4");
                // Goes through setTime(Calendar), which redraws and reschedules this ticker while
                // autoUpdate is set.
                setTime(Calendar.getInstance(calendar.getTimeZone()));
            }};

        initialize(context,R.drawable.clock4,R.drawable.h2,R.drawable.m2,R.drawable.s2,0,false,false);
    }

    public AnalogClock4 (Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

            this.handler = new Handler();

            ticker = new Runnable() {

                @Override
                public void run() {
                    Log.d("Still_running", "clock4");
                    setTime(Calendar.getInstance(calendar.getTimeZone()));
                }};

                initialize(context,R.drawable.clock4,R.drawable.h2,R.drawable.m2,R.drawable.s2,0,false,false);
    }

    public void initialize (Context context, int face, int hourHandResource, int minuteHandResource, int secondHandResource, int alpha, boolean secondHandUnderlay, boolean showSecondHand) {
        // Assigned through the class name, so the value is shared by all views and each initialize
        // call overwrites it.
        ContextHelper.secondHandUnderlay = secondHandUnderlay;
        TypedArray a = context.obtainStyledAttributes(null, ClockStyleable.attrs, 0, 0);
        a.getDrawable(0);
        a.getDrawable(1);
        a.getDrawable(2);
        // A TypedArray must be recycled once read.
        a.recycle();

        ContextHelper.showSecondHand = showSecondHand;
        setFace(face);
        // Only the hour hand takes the alpha, and only when it is positive.
        Drawable h = context.getResources().getDrawable(hourHandResource);
        if (alpha > 0)
            h.setAlpha(alpha);
        Drawable min = context.getResources().getDrawable(minuteHandResource);
        Drawable s = context.getResources().getDrawable(secondHandResource);
        calendar = Calendar.getInstance();
        this.hands = new ClockHands(h, min, s);
    }

    @Override
    public int getSuggestedMinimumHeight () {
        // Lets default sizing fall back to the face's intrinsic size.
        return faceHeight;
    }

    @Override
    public int getSuggestedMinimumWidth () {
        return faceWidth;
    }

    @Override
    public void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.right = right;
        this.left = left;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        float scaleW = 1.0f, scaleH = 1.0f;
        // Only a bounded spec smaller than the face lowers its axis; the smaller ratio is then
        // applied to both axes to keep the aspect.
        if (modeW != MeasureSpec.UNSPECIFIED && widthSize < faceWidth) {
            scaleW = (float) widthSize / (float) faceWidth;
        }

        if (modeH != MeasureSpec.UNSPECIFIED && heightSize < faceHeight) {
            scaleH = (float) heightSize / (float) faceHeight;
        }

        float scale = Math.min(scaleW, scaleH);

        // getDefaultSize returns the spec size under AT_MOST or EXACTLY, so the scaled size
        // matters only on an UNSPECIFIED axis; e.g. a 300x300 face with unspecified width and
        // at-most 150 height gives scale 0.5 and a 150x150 view.
        setMeasuredDimension(
                getDefaultSize((int) (faceWidth * scale), widthMeasureSpec),
                getDefaultSize((int) (faceHeight * scale), heightMeasureSpec));
    }

    @Override
    public void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Makes the next onDraw recompute the face bounds for the new size.
        sizeChanged = true;
    }

    public void setAutoUpdate (boolean autoupdate) {

        autoUpdate = autoupdate;
        // Restarts from now in the calendar's zone; setTime then starts or cancels the ticker.
        setTime(Calendar.getInstance(calendar.getTimeZone()));

    }


    public void setFace (int resId) {
        setFace(getResources().getDrawable(resId));
    }

    public void setFace (Drawable drawable) {
        face = drawable;
        sizeChanged = true;
        // The intrinsic size drives measuring, minimum size and the drawn bounds.
        faceHeight = face.getIntrinsicHeight();
        faceWidth = face.getIntrinsicWidth();
        invalidate();
    }

    public void setHandsOverlay (ClockHands overlay) {
        // onDraw dereferences this, so it must not be null.
        hands = overlay;
    }


    public void setSecondaryColor (String color) {
    }


    public void setTime (long millis) {
        // Keeps the calendar's zone and leaves the ticker untouched.
        calendar.setTimeInMillis(millis);
        invalidate();
    }


    public void setTime (Calendar calendar) {

        this.calendar = calendar;
        invalidate();

        if (autoUpdate) {
            // Removing first leaves at most one pending tick, so repeated calls do not stack.
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 1000);
        } else {
            handler.removeCallbacks(ticker);
        }

    }

    public void setTimezone (TimeZone timeZone) {
        // The zone carries into later ticks because the ticker builds each time from calendar's
        // zone; the schedule is left as is.
        calendar = Calendar.getInstance(timeZone);
        invalidate();
    }

    @Override
    public void onAttachedToWindow () {
        super.onAttachedToWindow();
        // Ticking stops while the view is detached and starts again once it is attached.
        if (autoUpdate) {
            // Posted without delay so the display catches up at once; the ticker then reschedules
            // itself.
            handler.post(ticker);
        }
    }

    @Override
    public void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        // Cancels the pending tick so a detached view is not redrawn every second.
        handler.removeCallbacks(ticker);
    }

}
