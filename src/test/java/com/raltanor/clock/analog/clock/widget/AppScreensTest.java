/*
 * Drives the app's screens under Robolectric with native graphics: the clock picker pager, the
 * ClockShow preview with its size seek bar, the BackWallpaper screen, and MainActivity. Tests
 * share the "Analog_prefs" settings through prefs() and measure rendered clocks with pixelsOf,
 * which counts the pixels that match a drawable's centre colour.
 */
package com.raltanor.clock.analog.clock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raltanor.clock.analog.clock.widget.services.MyWallpaperService;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock4;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreensTest {

    public static SharedPreferences prefs() {
        // The same settings file the wallpaper service reads, so values saved here reach it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Analog_prefs", 0);
    }

    /** How many pixels of the bitmap have the centre colour of the drawable. */
    public static int pixelsOf(Bitmap bitmap, int drawable) {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = ((BitmapDrawable) context.getDrawable(drawable)).getBitmap();
        // The face's centre pixel serves as the colour to count; only exact matches count, so
        // scaled or blended pixels are missed.
        int colour = source.getPixel(source.getWidth() / 2, source.getHeight() / 2);
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void pickerPagesSixClocksAndFabOpensTheShownOne() {
        ViewpagerActivity activity = Robolectric.setupActivity(ViewpagerActivity.class);
        ViewPager pager = activity.findViewById(R.id.myview_pager);
        SpringDotsIndicator dots = activity.findViewById(R.id.spring_dots_indicator);
        assertEquals(6, pager.getAdapter().getCount());
        assertNotNull(dots);

        // Without smooth scrolling the page for position 3 is created at once.
        pager.setCurrentItem(3, false);
        boolean showsClock4 = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring pages as children, so any child being AnalogClock4
            // is enough.
            showsClock4 |= pager.getChildAt(i) instanceof AnalogClock4;
        }
        assertTrue(showsClock4);
        ((FloatingActionButton) activity.findViewById(R.id.fab)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClockShow.class.getName(), next.getComponent().getClassName());
        // The started ClockShow receives the index of the page shown.
        assertEquals(3, next.getIntExtra("position", -1));
    }

    @Test
    public void clockShowPreviewsSizesAndSavesTheClock() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockShow.class).putExtra("position", 3);
        ClockShow activity = Robolectric.buildActivity(ClockShow.class, intent).setup().get();
        // Position 3 shows clock4View and hides the other five.
        assertEquals(View.VISIBLE, activity.clock4View.getVisibility());
        for (View other : new View[] {activity.clock1View, activity.clock2View, activity.clock3View,
                activity.clock5View, activity.clock6View}) {
            assertEquals(View.GONE, other.getVisibility());
        }
        Calendar shown = activity.clock4View.calendar;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the view holds a new Calendar object, so ticking replaces the calendar
        // rather than changing it.
        assertNotSame(shown, activity.clock4View.calendar);

        // Progress 60 gives a 760 px tall, 506 px wide clock.
        activity.sizeSeekBar.setProgress(60);
        assertEquals(760, activity.clock4View.getLayoutParams().height);
        assertEquals(506, activity.clock4View.getLayoutParams().width);

        activity.doneButton.performClick();
        // Done saves the height as size and the shown index as selected_clock, then opens
        // BackWallpaper and finishes.
        assertEquals(760, prefs().getInt("size", -1));
        assertEquals(3, prefs().getInt("selected_clock", -1));
        assertTrue(activity.isFinishing());
        assertEquals(BackWallpaper.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ClockShow again = Robolectric.buildActivity(ClockShow.class, intent).setup().get();
        // A reopened ClockShow sets the seek bar back to 60 from the saved size.
        assertEquals(60, again.sizeSeekBar.getProgress());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void backWallpaperShowsTheSavedClockAndSetsTheLiveWallpaper() {
        // Index 3 means AnalogClock4, so the preview must show clock4's colour and none of
        // clock1's.
        prefs().edit().putInt("selected_clock", 3).putInt("backposition", 2).apply();
        BackWallpaper activity = Robolectric.setupActivity(BackWallpaper.class);
        // One second lets the clock updater render the preview into the image view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView clockView = activity.findViewById(R.id.clock_view);
        Bitmap picture = ((BitmapDrawable) clockView.getDrawable()).getBitmap();
        assertTrue(pixelsOf(picture, R.drawable.clock4) > 1000);
        assertEquals(0, pixelsOf(picture, R.drawable.clock1));

        CheckBox showClock = activity.findViewById(R.id.show_clock);
        // Unchecking hides the clock and saves clock_show as false; checking it again shows the
        // clock.
        showClock.setChecked(false);
        assertEquals(View.GONE, clockView.getVisibility());
        assertFalse(prefs().getBoolean("clock_show", true));
        showClock.setChecked(true);
        assertEquals(View.VISIBLE, clockView.getVisibility());

        ((ViewGroup) showClock.getParent()).getChildAt(2).performClick();
        // Clicking the view at index 2 of the checkbox's parent keeps backposition at 2 and asks
        // the system to change the live wallpaper to MyWallpaperService.
        assertEquals(2, prefs().getInt("backposition", -1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next.getAction());
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                next.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back, and also the pause, stop and destroy below, must remove the pending clock update.
        assertFalse(activity.handler.hasCallbacks(activity.clockUpdater));

        ActivityController<BackWallpaper> closed = Robolectric.buildActivity(BackWallpaper.class).setup();
        closed.pause().stop().destroy();
        assertFalse(closed.get().handler.hasCallbacks(closed.get().clockUpdater));
    }

    @Test
    public void mainActivityOpensItsLayout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The content frame holds just the one inflated layout.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
