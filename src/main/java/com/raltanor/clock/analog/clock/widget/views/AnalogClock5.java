/*
 * Draws an analog clock view: the face drawable is centered in the upper half of the view and
 * scaled down to fit, then overlays and hands are drawn for the time in calendar. Both
 * constructors pass fixed face and hand drawables to initialize. onLayout stores the bounds and
 * onSizeChanged or setFace raise a flag that the next onDraw consumes to reposition the face.
 * While autoUpdate is set, setTime(Calendar) posts the ticker one second ahead and the ticker
 * calls setTime again, a loop broken by clearing autoUpdate or by detaching the view.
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

public class AnalogClock5 extends View {

    /**
     * Each overlay is drawn in list order under the hands, with the same center, face size,
     * calendar and change flag.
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
     * Instance initializers run after the superclass constructor, so getContext() already yields
     * the passed context; onDraw gives it to the hands before drawing.
     */
    public Context context = getContext();

    /**
     * Replaced by setTime(Calendar) and setTimezone, mutated in place by setTime(long); the ticker
     * reuses its zone for each new time.
     */
    public Calendar calendar;

    /**
     * Raised by onSizeChanged and setFace, lowered by onDraw after it uses it.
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
        // Snapshotted and cleared first so every drawer gets the same flag this frame and geometry
        // is recomputed only once per change.
        boolean changed = sizeChanged;
        sizeChanged = false;
        // onLayout stores parent coordinates, so only differences give the view's size.
        int availableWidth = right - left;
        // The dial is placed in the upper half of the view
        int availableHeight = bottom - top - ((bottom - top) / 2);

        // Center of the dial; e.g. a 400x600 view gives availableHeight 300 and center (200, 150).
        int x = availableWidth / 2;
        int y = availableHeight / 2;

        int w = faceWidth;
        int h = faceHeight;


        // Scale down when the face doesn't fit
        boolean scaled = false;

        if (availableWidth < w || availableHeight < h) {
            scaled = true;

            // Taking the smaller ratio keeps the aspect; a 500x500 face in a 400x300 area scales
            // by min(0.8, 0.6) = 0.6 around the center.
            float scale = Math.min((float) availableWidth / (float) w,
                    (float) availableHeight / (float) h);
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        if (changed) {
            // Bounds stay at the unscaled size and the canvas transform shrinks them; integer
            // halves lose a pixel on odd sizes, so w = 301 gives bounds 300 wide.
            face.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }

        face.draw(canvas);


        Paint textPaint = new Paint();


        if (typeface == null) {
            // Created on the first draw and cached in the field.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/droid_sans-bold.ttf");
        }


        textPaint.setTypeface(typeface);


        for (ClockOverlay overlay : overlays)
            overlay.draw(canvas, x, y, w, h, calendar, changed);
        hands.context = context;
        // Drawn after the overlays so the hands end up on top.
        hands.draw(canvas, x, y, w, h, calendar, changed);
        if (scaled) {
            // Matches the save above, which only happened when scaling was applied.
            canvas.restore();
        }


    }

    public AnalogClock5(Context context) {

        super(context);

        // Bound to the constructing thread's looper, where the ticker will run.
        this.handler = new Handler();

        ticker = new Runnable() {

            @Override
            public void run() {
                Log.d("Still_running", "clock4");
                // setTime(Calendar) redraws and, while autoUpdate holds, posts this ticker again.
                setTime(Calendar.getInstance(calendar.getTimeZone()));
            }};

        initialize(context,R.drawable.clock5,R.drawable.h2,R.drawable.m2,R.drawable.s2,0,false,false);
    }

    public AnalogClock5(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.handler = new Handler();

        ticker = new Runnable() {

            @Override
            public void run() {
                Log.d("Still_running", "clock4");
                setTime(Calendar.getInstance(calendar.getTimeZone()));
            }};

        initialize(context,R.drawable.clock5,R.drawable.h2,R.drawable.m2,R.drawable.s2,0,false,false);
    }

    public void initialize (Context context, int face, int hourHandResource, int minuteHandResource, int secondHandResource, int alpha, boolean secondHandUnderlay, boolean showSecondHand) {
        // Set through the class name, so one value is shared by all views and the latest
        // initialize call wins.
        ContextHelper.secondHandUnderlay = secondHandUnderlay;
        TypedArray a = context.obtainStyledAttributes(null, ClockStyleable.attrs, 0, 0);
        a.getDrawable(0);
        a.getDrawable(1);
        a.getDrawable(2);
        // The TypedArray is recycled as required once read.
        a.recycle();

        ContextHelper.showSecondHand = showSecondHand;
        setFace(face);
        // Only the hour hand gets the alpha, and only a positive one.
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
        // Default sizing falls back to the face's intrinsic size.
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
        // An axis shrinks only when its spec is bounded and smaller than the face; both axes then
        // take the smaller ratio.
        if (modeW != MeasureSpec.UNSPECIFIED && widthSize < faceWidth) {
            scaleW = (float) widthSize / (float) faceWidth;
        }

        if (modeH != MeasureSpec.UNSPECIFIED && heightSize < faceHeight) {
            scaleH = (float) heightSize / (float) faceHeight;
        }

        float scale = Math.min(scaleW, scaleH);

        // Under AT_MOST or EXACTLY getDefaultSize returns the spec size, so the scaled size only
        // applies on an UNSPECIFIED axis; e.g. a 300x300 face, unspecified width and at-most 150
        // height give scale 0.5 and a 150x150 view.
        setMeasuredDimension(
                getDefaultSize((int) (faceWidth * scale), widthMeasureSpec),
                getDefaultSize((int) (faceHeight * scale), heightMeasureSpec));
    }

    @Override
    public void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The next onDraw recomputes the face bounds for this size.
        sizeChanged = true;
    }

    public void setAutoUpdate (boolean autoupdate) {

        autoUpdate = autoupdate;
        // Resets to now in the calendar's zone so setTime can start or cancel the ticker.
        setTime(Calendar.getInstance(calendar.getTimeZone()));

    }


    public void setFace (int resId) {
        setFace(getResources().getDrawable(resId));
    }

    public void setFace (Drawable drawable) {
        face = drawable;
        sizeChanged = true;
        // These intrinsic sizes feed measuring, minimum size and the face bounds.
        faceHeight = face.getIntrinsicHeight();
        faceWidth = face.getIntrinsicWidth();
        invalidate();
    }

    public void setHandsOverlay (ClockHands overlay) {
        // Must not be null, as onDraw calls into it.
        hands = overlay;
    }


    public void setSecondaryColor (String color) {
    }


    public void setTime (long millis) {
        // The calendar keeps its zone and the ticker schedule is not changed.
        calendar.setTimeInMillis(millis);
        invalidate();
    }


    public void setTime (Calendar calendar) {

        this.calendar = calendar;
        invalidate();

        if (autoUpdate) {
            // Clearing first keeps at most one tick pending when setTime is called repeatedly.
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 1000);
        } else {
            handler.removeCallbacks(ticker);
        }

    }

    /**
     * The chosen zone carries into later ticks, since the ticker builds each new time from
     * calendar's zone; the ticker schedule is not changed here.
     */
    public void setTimezone (TimeZone timeZone) {
        // Begins at the current time in that zone and redraws with it.
        calendar = Calendar.getInstance(timeZone);
        invalidate();
    }

    @Override
    public void onAttachedToWindow () {
        super.onAttachedToWindow();
        // Ticking stops while the view is detached and starts again once it is attached.
        if (autoUpdate) {
            // Posted at once so the time catches up immediately; the ticker then schedules itself.
            handler.post(ticker);
        }
    }

    @Override
    public void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        // Drops the pending tick so the view stops redrawing each second while detached.
        handler.removeCallbacks(ticker);
    }

}
