/*
 * Checks the live wallpaper engine and the clock widget under Robolectric with native graphics.
 * The engine is drawn straight onto a bitmap and its once-a-second runner is watched on the main
 * looper; the widget is created through the shadow AppWidgetManager, its picture checked, and its
 * broadcast re-sent each minute.
 */
package com.raltanor.clock.analog.clock.widget.services;

import static com.raltanor.clock.analog.clock.widget.AppScreensTest.pixelsOf;
import static com.raltanor.clock.analog.clock.widget.AppScreensTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.raltanor.clock.analog.clock.widget.R;
import com.raltanor.clock.analog.clock.widget.widgets.MyAnalogClockWidget;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperAndWidgetTest {

    @Test
    public void wallpaperEngineDrawsTheSavedClockOnceASecondWhileVisible() {
        // Index 4 selects AnalogClock5, whose face is clock5.
        prefs().edit().putInt("selected_clock", 4).apply();
        MyWallpaperService.ClockEngine engine = (MyWallpaperService.ClockEngine)
                Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        // draw is called directly on a bitmap canvas, so no wallpaper surface is needed.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(bitmap));
        assertTrue(pixelsOf(bitmap, R.drawable.clock5) > 1000);

        prefs().edit().putBoolean("clock_show", false).apply();
        // With clock_show off only the black fill is drawn, and it covers the clock drawn before
        // on the same bitmap.
        engine.draw(new Canvas(bitmap));
        assertEquals(0, pixelsOf(bitmap, R.drawable.clock5));

        engine.onVisibilityChanged(true);
        // Becoming visible draws once and queues the next frame; after a second the runner has run
        // and queued itself again.
        assertTrue(engine.handler.hasCallbacks(engine.drawRunner));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(engine.handler.hasCallbacks(engine.drawRunner));
        engine.onVisibilityChanged(false);
        // Hiding removes the queued frame.
        assertFalse(engine.handler.hasCallbacks(engine.drawRunner));
    }

    @Test
    public void widgetShowsClock3AndResendsTheUpdateEveryMinute() {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the widget runs its update, which puts the clock3 picture into img_clock.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyAnalogClockWidget.class,
                R.layout.analog_clock_widget);
        ImageView image = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.img_clock);
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(pixelsOf(picture, R.drawable.clock3) > 1000);
        // the face is centred in the picture
        assertTrue(pixelsOf(Bitmap.createBitmap(picture, 250, 250, 250, 250), R.drawable.clock3) > 8000);

        shadowOf(Looper.getMainLooper()).idle();
        // each update arrives on a new provider, as the re-sent broadcast does
        new MyAnalogClockWidget().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that only broadcasts sent during the following minute are counted.
        shadowOf(app).clearBroadcastIntents();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one update broadcast follows after a minute, and it names the widget's id.
        assertEquals(1, sent.size());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.get(0).getAction());
        assertEquals(id, sent.get(0).getIntArrayExtra("appWidgetIds")[0]);
    }
}
