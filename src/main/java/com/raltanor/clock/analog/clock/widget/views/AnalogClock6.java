/*
 * Shows an analog clock as a custom view, centering a face drawable in the upper half of the view,
 * shrinking it when it does not fit, and drawing overlays and hands over it for the time in
 * calendar. Both constructors hand initialize fixed face and hand drawables. onLayout keeps the
 * bounds, and onSizeChanged or setFace flag a change that the next onDraw uses once to place the
 * face. A Handler ticker keeps time: with autoUpdate on, setTime(Calendar) posts it a second ahead
 * and it calls setTime back, until autoUpdate is turned off or the view is detached.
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

public class AnalogClock6 extends View {

    /**
     * Drawn in order under the hands on each frame, all with the same center, face size, calendar
     * and change flag.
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
     * Initializers run after super(context), so getContext() returns the given context here;
     * onDraw assigns it to the hands before drawing.
     */
    public Context context = getContext();

    /**
     * setTime(Calendar) and setTimezone swap it, setTime(long) changes it in place, and the ticker
     * takes its zone for the next time.
     */
    public Calendar calendar;

    /**
     * Set by onSizeChanged and setFace; onDraw clears it after reading.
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
        // Captured and reset at the start so all drawers share this frame's flag and geometry is
        // redone once per change.
        boolean changed = sizeChanged;
        sizeChanged = false;
        // The stored bounds are parent coordinates, so the size comes from their differences.
        int availableWidth = right - left;
        // The dial is placed in the upper half of the view
        int availableHeight = bottom - top - ((bottom - top) / 2);

        // Dial center; e.g. a 400x600 view gives availableHeight 300 and center (200, 150).
        int x = availableWidth / 2;
        int y = availableHeight / 2;

        int w = faceWidth;
        int h = faceHeight;


        // Scale down when the face doesn't fit
        boolean scaled = false;

        if (availableWidth < w || availableHeight < h) {
            scaled = true;

            // The smaller ratio preserves the aspect; a 500x500 face in a 400x300 area gets
            // min(0.8, 0.6) = 0.6, pivoting on the center.
            float scale = Math.min((float) availableWidth / (float) w,
                    (float) availableHeight / (float) h);
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        if (changed) {
            // Bounds use the unscaled size while the canvas transform shrinks them; odd sizes lose
            // a pixel to integer halving, e.g. w = 301 gives bounds 300 wide.
            face.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }

        face.draw(canvas);


        Paint textPaint = new Paint();


        if (typeface == null) {
            // Created on the first draw and reused afterwards.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/droid_sans-bold.ttf");
        }


        textPaint.setTypeface(typeface);


        for (ClockOverlay overlay : overlays)
            overlay.draw(canvas, x, y, w, h, calendar, changed);
        hands.context = context;
        // Drawn last so the hands appear above face and overlays.
        hands.draw(canvas, x, y, w, h, calendar, changed);
        if (scaled) {
            // Undoes the save above, which ran only when scaling applied.
            canvas.restore();
        }


    }

    public AnalogClock6(Context context) {

        super(context);

        // Tied to the looper of the thread that builds the view, where the ticker runs.
        this.handler = new Handler();

        ticker = new Runnable() {

            @Override
            public void run() {
                Log.d("Still_running", "clock1");
                // Via setTime(Calendar), which redraws and reposts this ticker while autoUpdate is
                // on.
                setTime(Calendar.getInstance(calendar.getTimeZone()));
            }};

        initialize(context, R.drawable.clock6, R.drawable.h6, R.drawable.m6, R.drawable.s6, 0, false, false);
    }

    public AnalogClock6(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.handler = new Handler();

        ticker = new Runnable() {

            @Override
            public void run() {
                Log.d("Still_running", "clock1");
                setTime(Calendar.getInstance(calendar.getTimeZone()));
            }};

        initialize(context, R.drawable.clock6, R.drawable.h6, R.drawable.m6, R.drawable.s6, 0, false, false);
    }

    public void initialize (Context context, int face, int hourHandResource, int minuteHandResource, int secondHandResource, int alpha, boolean secondHandUnderlay, boolean showSecondHand) {
        // Static assignment through the class name, so all views share the value and the last
        // initialize call sets it.
        ContextHelper.secondHandUnderlay = secondHandUnderlay;
        TypedArray a = context.obtainStyledAttributes(null, ClockStyleable.attrs, 0, 0);
        a.getDrawable(0);
        a.getDrawable(1);
        a.getDrawable(2);
        // Recycling returns the TypedArray after it is read.
        a.recycle();

        ContextHelper.showSecondHand = showSecondHand;
        setFace(face);
        // The alpha is applied to the hour hand alone, and only when positive.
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
        // Used by default sizing as the face's intrinsic height.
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
        // A bounded spec smaller than the face lowers that axis; the smaller of the two ratios
        // then applies to both.
        if (modeW != MeasureSpec.UNSPECIFIED && widthSize < faceWidth) {
            scaleW = (float) widthSize / (float) faceWidth;
        }

        if (modeH != MeasureSpec.UNSPECIFIED && heightSize < faceHeight) {
            scaleH = (float) heightSize / (float) faceHeight;
        }

        float scale = Math.min(scaleW, scaleH);

        // getDefaultSize gives the spec size for AT_MOST or EXACTLY, so the scaled size only
        // counts on an UNSPECIFIED axis; e.g. a 300x300 face with unspecified width and at-most
        // 150 height gives scale 0.5 and a 150x150 view.
        setMeasuredDimension(
                getDefaultSize((int) (faceWidth * scale), widthMeasureSpec),
                getDefaultSize((int) (faceHeight * scale), heightMeasureSpec));
    }

    @Override
    public void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Forces the next onDraw to recompute face bounds.
        sizeChanged = true;
    }

    public void setAutoUpdate (boolean autoupdate) {

        autoUpdate = autoupdate;
        // Takes the current time in the calendar's zone; setTime then starts or cancels the
        // ticker.
        setTime(Calendar.getInstance(calendar.getTimeZone()));

    }


    public void setFace (int resId) {
        setFace(getResources().getDrawable(resId));
    }

    public void setFace (Drawable drawable) {
        face = drawable;
        sizeChanged = true;
        // The intrinsic size drives measurement, minimum size and the face bounds.
        faceHeight = face.getIntrinsicHeight();
        faceWidth = face.getIntrinsicWidth();
        invalidate();
    }

    public void setHandsOverlay (ClockHands overlay) {
        // onDraw calls into this object, so null is not allowed.
        hands = overlay;
    }


    public void setSecondaryColor (String color) {
    }


    public void setTime (long millis) {
        // Keeps the zone and leaves ticking untouched.
        calendar.setTimeInMillis(millis);
        invalidate();
    }


    public void setTime (Calendar calendar) {

        this.calendar = calendar;
        invalidate();

        if (autoUpdate) {
            // Removing first ensures at most one tick stays queued.
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 1000);
        } else {
            handler.removeCallbacks(ticker);
        }

    }

    /**
     * The zone persists into later ticks, which build each time from calendar's zone; the schedule
     * stays as it was.
     */
    public void setTimezone (TimeZone timeZone) {
        calendar = Calendar.getInstance(timeZone);
        invalidate();
    }

    @Override
    public void onAttachedToWindow () {
        super.onAttachedToWindow();
        // Ticking stops while the view is detached and starts again once it is attached.
        if (autoUpdate) {
            // Posted with no delay so the shown time updates at once before the one-second cycle
            // resumes.
            handler.post(ticker);
        }
    }

    @Override
    public void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        // Removes the queued tick so the detached view stops redrawing.
        handler.removeCallbacks(ticker);
    }

}
