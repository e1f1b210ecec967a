/*
 * Draws the three hands of an analog clock for a calendar's time, each hand a drawable centred on
 * the face centre and rotated clockwise about that centre. The hour and minute angles include the
 * fraction of the next unit, while the second hand moves in whole-second steps.
 */
package hands;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Calendar;

import overlay.ClockOverlay;

/**
 * Draws the hour, minute and second hand drawables centred on the face centre, each turned
 * clockwise from twelve o'clock for the calendar's time.
 */
public class ClockHands implements ClockOverlay {

    public final Drawable hourHand;
    public final Drawable minuteHand;
    public final Drawable secondHand;
    public Context context;

    public ClockHands(Drawable hourHand, Drawable minuteHand, Drawable secondHand) {
        this.hourHand = hourHand;
        this.minuteHand = minuteHand;
        this.secondHand = secondHand;
    }

    @Override
    public void draw(Canvas canvas, int cx, int cy, int w, int h, Calendar calendar, boolean sizeChanged) {
        int second = calendar.get(Calendar.SECOND);
        // At 9:30:00 the minute is 30.0 and the hour below is 9 + 30/60 = 9.5.
        float minute = calendar.get(Calendar.MINUTE) + second / 60f;
        // Calendar.HOUR is 0 to 11, so noon and midnight both give 0, which is twelve o'clock.
        float hour = calendar.get(Calendar.HOUR) + minute / 60f;
        // 30 degrees per hour: 9.5 hours gives 285 degrees.
        drawHand(canvas, hourHand, cx, cy, hour * 30f);
        // 6 degrees per minute and, below, per whole second.
        drawHand(canvas, minuteHand, cx, cy, minute * 6f);
        drawHand(canvas, secondHand, cx, cy, second * 6f);
    }

    public void drawHand(Canvas canvas, Drawable hand, int cx, int cy, float degrees) {
        int halfWidth = hand.getIntrinsicWidth() / 2;
        int halfHeight = hand.getIntrinsicHeight() / 2;
        // Bounds are centred on (cx, cy), so each hand drawable must be drawn with its pivot at
        // its own centre.
        hand.setBounds(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
        // save and restore keep this hand's rotation from carrying over to the next hand.
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        hand.draw(canvas);
        canvas.restore();
    }
}
