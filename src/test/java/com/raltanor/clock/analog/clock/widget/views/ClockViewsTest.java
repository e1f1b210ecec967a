/*
 * Checks every clock view, through reflection by public method and field name so the views need no
 * common type. Each view is laid out at 480x960 and drawn, and sampled pixels must match the
 * colours of its face and hand drawables at 9:30:00; other tests check the once-a-second tick
 * through the main looper and the "Still_running" logs, its stop while detached, a chosen time
 * zone, and setFace.
 */
package com.raltanor.clock.analog.clock.widget.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.raltanor.clock.analog.clock.widget.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import clock.ContextHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockViewsTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** Each clock view with its face and its hour, minute and second hands. */
    View[] clocks() {
        // The seventh view, ContextHelper, pairs with the last row of pictures.
        return new View[] {new AnalogClock1(context), new AnalogClock2(context), new AnalogClock3(context),
                new AnalogClock4(context), new AnalogClock5(context), new AnalogClock6(context),
                new ContextHelper(context)};
    }

    /**
     * One row per view in the order clocks() returns them: face, hour hand, minute hand, second
     * hand.
     */
    final int[][] pictures = {
            {R.drawable.clock1, R.drawable.h2, R.drawable.m2, R.drawable.s2},
            {R.drawable.clock2, R.drawable.h2, R.drawable.m2, R.drawable.s2},
            {R.drawable.clock3, R.drawable.h2, R.drawable.m2, R.drawable.s2},
            {R.drawable.clock4, R.drawable.h2, R.drawable.m2, R.drawable.s2},
            {R.drawable.clock5, R.drawable.h2, R.drawable.m2, R.drawable.s2},
            {R.drawable.clock6, R.drawable.h6, R.drawable.m6, R.drawable.s6},
            {R.drawable.clock1, R.drawable.h1, R.drawable.m1, R.drawable.s1}};

    int colourOf(int drawable) {
        Bitmap bitmap = ((BitmapDrawable) context.getDrawable(drawable)).getBitmap();
        // Sampled a quarter of the way down the centre line, where the upright hand drawables are
        // coloured.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
    }

    static void call(View clock, String method, Class<?> type, Object value) throws Exception {
        Method m = clock.getClass().getMethod(method, type);
        m.invoke(clock, value);
    }

    static Calendar calendarOf(View clock) throws Exception {
        // Returns the first public Calendar field, or null when the view has none.
        for (Field field : clock.getClass().getFields()) {
            if (field.getType() == Calendar.class) {
                return (Calendar) field.get(clock);
            }
        }
        return null;
    }

    static int ticks() {
        // Counts the tick log entries since the last call and clears the log, so each call sees
        // only new ticks.
        int ticks = ShadowLog.getLogsForTag("Still_running").size();
        ShadowLog.clear();
        return ticks;
    }

    /** Lays the clock out at 480x960 (its face, 240 px, centred at (240, 240)) and draws it. */
    static Bitmap draw(View clock) {
        clock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        clock.layout(0, 0, 480, 960);
        Bitmap bitmap = Bitmap.createBitmap(480, 960, Bitmap.Config.ARGB_8888);
        clock.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void eachClockDrawsItsFaceAndHandsAtTheGivenTime() throws Exception {
        Calendar time = Calendar.getInstance();
        // 21:30 gives Calendar.HOUR 9, so the hour hand sits at 9.5 * 30 = 285 degrees.
        time.set(2026, Calendar.MARCH, 1, 21, 30, 0);
        long start = time.getTimeInMillis();
        View[] clocks = clocks();
        for (int i = 0; i < clocks.length; i++) {
            call(clocks[i], "setTime", Calendar.class, time.clone());
            Bitmap bitmap = draw(clocks[i]);
            String name = clocks[i].getClass().getSimpleName();
            // (300, 180) lies on the face, away from every hand at 9:30:00.
            assertEquals(name, colourOf(pictures[i][0]), bitmap.getPixel(300, 180));
            // 9:30: the hour hand at 285 degrees, the minute hand down, the second hand up
            assertEquals(name, colourOf(pictures[i][1]), bitmap.getPixel(201, 230));
            assertEquals(name, colourOf(pictures[i][2]), bitmap.getPixel(240, 300));
            assertEquals(name, colourOf(pictures[i][3]), bitmap.getPixel(240, 180));

            // Fifteen seconds later the second hand points right, at 90 degrees.
            call(clocks[i], "setTime", long.class, start + 15_000);
            assertEquals(name, colourOf(pictures[i][3]), draw(clocks[i]).getPixel(300, 240));
        }
    }

    @Test
    public void clocksTickOnceASecondWhileAutoUpdateIsOn() throws Exception {
        TimeZone zone = TimeZone.getTimeZone("GMT+05:45");
        for (View clock : clocks()) {
            String name = clock.getClass().getSimpleName();
            call(clock, "setAutoUpdate", boolean.class, true);
            // A second setAutoUpdate(true) must not queue another tick: the next task is exactly
            // one second later and only one tick is logged.
            call(clock, "setAutoUpdate", boolean.class, true);
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            ticks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(name, next.plusSeconds(1), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
            assertEquals(name, 1, ticks());
            // the chosen time zone stays through the ticks
            call(clock, "setTimezone", TimeZone.class, zone);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(name, zone, calendarOf(clock).getTimeZone());
            call(clock, "setAutoUpdate", boolean.class, false);
            // Turning auto update off leaves no task queued on the main looper.
            assertEquals(name, Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void clocksStopTickingWhileDetached() throws Exception {
        FrameLayout frame = new FrameLayout(context);
        Robolectric.setupActivity(Activity.class).setContentView(frame);
        for (View clock : clocks()) {
            String name = clock.getClass().getSimpleName();
            frame.addView(clock);
            call(clock, "setAutoUpdate", boolean.class, true);
            // Detaching after enabling stops the ticks; attaching again resumes them without
            // another setAutoUpdate call.
            frame.removeView(clock);
            ticks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(name, 0, ticks());
            frame.addView(clock);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(name, ticks() > 0);
            frame.removeView(clock);
        }
    }

    @Test
    public void setFaceChangesTheFaceDrawn() throws Exception {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, 1, 21, 30, 0);
        for (View clock : clocks()) {
            // at 9:30:00 no hand crosses the point read
            call(clock, "setTime", Calendar.class, time.clone());
            // setFace swaps the face drawable, so the sampled face point takes clock6's colour on
            // every view.
            call(clock, "setFace", int.class, R.drawable.clock6);
            assertEquals(colourOf(R.drawable.clock6), draw(clock).getPixel(300, 180));
        }
    }
}
