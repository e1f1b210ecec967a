package clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.raltanor.clock.analog.clock.widget.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import styleable.ClockStyleable;
import overlay.ClockOverlay;
import hands.ClockHands;

/**
 * Analog clock view that draws a face, any number of ClockOverlays and a set of ClockHands.
 * Custom clock faces may be loaded from any drawable resource.
 * The timezone used to render the clock can be changed.
 */
public class ContextHelper extends View{
  public int leftBound=0;
  public int rightBound=0;
  public ClockHands handsOverlay;
  public boolean faceChanged;
  public int faceHeight;
  public int faceWidth;
  public int topBound;
  public int bottomBound;
  public boolean autoUpdate;
  public final ArrayList<ClockOverlay> overlays = new ArrayList<ClockOverlay>();
  public Context ctx = getContext();
  public Drawable face;
  public Handler handler;
  public Runnable tickRunnable;
  public Calendar cal;
  /**
   * Creates a new clock view with the default face and hands.
   * @param context
   */
  public ContextHelper(Context context) {
    super(context);
    handler = new Handler();
    tickRunnable = new Runnable() {
      @Override
      public void run() {
        Log.d("Still_running","custom");
        setTime(java.util.Calendar.getInstance(cal.getTimeZone()));
      }
    };
    secondHandUnderlay = false;
      TypedArray arr = context.obtainStyledAttributes(null, ClockStyleable.attrs, 0,
          0);
      Drawable hhd = arr.getDrawable(0);
      Drawable mhd = arr.getDrawable(1);
      Drawable shd = arr.getDrawable(2);
      arr.recycle();
      showSecondHand = false;
      // setFace must run here because onDraw dereferences face and relies on the sizes it sets.
      setFace(R.drawable.clock1);
              hhd  = context.getResources().getDrawable(R.drawable.h1);
                     mhd = context.getResources().getDrawable(R.drawable.m1);
              shd = context.getResources().getDrawable(R.drawable.s1);

      cal = Calendar.getInstance();
    handsOverlay = new ClockHands(hhd,mhd,shd);
    }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    this.setDrawingCacheEnabled(true);
    this.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
    // The flag is read and cleared in one place, so face bounds are recomputed, and overlays and
    // hands told, once per face or size change.
    boolean sizesChanged = faceChanged;
    faceChanged = false;
    int width = rightBound-leftBound;
    int height = bottomBound-topBound;
    // Halves the height, rounding up; 301 becomes 151.
    height = height-height/2;
    int preferredHeight = faceHeight;
    int preferredWidth = faceWidth;
    int cx = width/2;
    int cy = height/2;
    boolean scaled = false;
    // The face only shrinks to fit and is never enlarged. With width 200, height 300 and a 400x400
    // face, the scale is min(0.5, 0.75) = 0.5.
    if (width<preferredWidth||height<preferredHeight){
      scaled = true;
      float scale = Math.min((float) width / preferredWidth,
          (float) height / preferredHeight);
      // Saved only when scaled; the restore below is guarded by the same flag.
      canvas.save();
      canvas.scale(scale, scale,cx,cy);
    }
    if (sizesChanged){
      face.setBounds(cx-preferredWidth/2,cy-preferredHeight/2,cx+preferredWidth/2,cy+preferredHeight/2);
    }
    face.draw(canvas);
    Paint paint = new Paint();
    // The font asset is loaded on the first draw and cached in the field.
    if (this.typeface == null) {
      this.typeface = Typeface.createFromAsset(getContext().getAssets(),
          "fonts/droid_sans-bold.ttf");
    }
    paint.setTypeface(this.typeface);
    for (ClockOverlay overlay:overlays){
      overlay.draw(canvas, cx, cy, preferredWidth, preferredHeight,cal, sizesChanged);
    }
      handsOverlay.context = ctx;
    handsOverlay.draw(canvas, cx, cy, preferredWidth, preferredHeight, cal, sizesChanged);
    if (scaled) {
      canvas.restore();
    }
  }

  @Override
  public int getSuggestedMinimumHeight(){
    return faceHeight;
  }

  @Override
  public int getSuggestedMinimumWidth(){
    return faceWidth;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    rightBound = right;
    leftBound = left;
    topBound = top;
    bottomBound = bottom;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    int measureModeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
    int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    int measureModeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
    int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    int preferredH = faceHeight;
    int preferredW = faceWidth;
    float sH = 1;
    float sW = 1;
    // An UNSPECIFIED dimension never forces a shrink. sW and sH start at 1 and only drop, so the
    // score is at most 1.
    if (measureModeWidth!=View.MeasureSpec.UNSPECIFIED){
      if (measureWidth<preferredW){
        sW = ((float) measureWidth/preferredW);
      }
    }
    if (measureModeHeight!=View.MeasureSpec.UNSPECIFIED){
      if (measureHeight<preferredH){
        sH = ((float) measureHeight/preferredH);
      }
    }
    float score = Math.min(sW,sH);
    // getDefaultSize uses the spec size for AT_MOST and EXACTLY, so the score only matters for an
    // UNSPECIFIED side. Width UNSPECIFIED, height AT_MOST 200 and a 400x400 face give a width of
    // 200.
    int parentWidth = getDefaultSize((int)(score*preferredW), widthMeasureSpec);
    int parentHeight = getDefaultSize((int)(score*preferredH), heightMeasureSpec);
    setMeasuredDimension(parentWidth, parentHeight);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh){
    super.onSizeChanged(w, h, oldw, oldh);
    // Makes the next onDraw recompute the face bounds for the new size.
    faceChanged = true;
  }

  /**
   * Sets the time to auto-update by ticking every second
   *
   * @param autoUpdate
   */
  public void setAutoUpdate(boolean autoUpdate){
    this.autoUpdate = autoUpdate;
    setTime(Calendar.getInstance(cal.getTimeZone()));
  }

  /**
   * Sets the face based on a drawable resource id
   * @param faceRes
   */
  public void setFace(int faceRes){
    this.setFace(this.getResources().getDrawable(faceRes));
  }

  /**
   * Set a new face, useful when allowing the user to choose a face
   *
   * @param face
   */
  public void setFace(Drawable face){
    this.face = face;
    faceChanged = true;
    this.faceHeight = face.getIntrinsicHeight();
    this.faceWidth = face.getIntrinsicWidth();
    invalidate();
  }

  /**
   * Sets a custom handsOverlay
   * Useful when allowing the user to choose something other then
   * the default clock hands
   *
   * @param handsOverlay
   */
  public void setHandsOverlay(ClockHands handsOverlay){
    this.handsOverlay = handsOverlay;
  }

  public void setSecondaryColor(String color){
  }
	/**
	 * Sets the time to render, in milliseconds since the epoch
	 * @param miliseconds
	 */
  public void setTime(long miliseconds){
    cal.setTimeInMillis(miliseconds);
    invalidate();
  }

  /**
   * Sets a new calendar to render time instead of the default
   *
   * @param cal
   */
  public void setTime(Calendar cal) {
    this.cal = cal;
    invalidate();
    // While autoUpdate is on, each call posts tickRunnable, which calls back here, so the clock
    // redraws once a second. Turning it off removes the pending tick.
    if (autoUpdate) {
      // tick again after one second
      handler.removeCallbacks(tickRunnable);
      handler.postDelayed(tickRunnable, 1000);
    }else
      handler.removeCallbacks(tickRunnable);
  }

  /**
   * Sets the time zone to render the clock
   * @param tz
   */
  public void setTimezone(TimeZone tz){
    cal = Calendar.getInstance(tz);
    invalidate();
  }

  @Override
  public void onAttachedToWindow(){
    super.onAttachedToWindow();
    // Ticking stops while the view is detached and starts again once it is attached.
    if (autoUpdate) {
      handler.post(tickRunnable);
    }
  }

  @Override
  public void onDetachedFromWindow(){
    super.onDetachedFromWindow();
    handler.removeCallbacks(tickRunnable);
  }
    public static boolean secondHandUnderlay;
    public static boolean showSecondHand;
    public Typeface typeface;
}
