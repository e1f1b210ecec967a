/*
 * Runs a live wallpaper whose engine repaints the surface once a second while the wallpaper is
 * visible. onVisibilityChanged starts or stops the cycle: drawFrame paints one frame and, while
 * visible is true, posts drawRunner to call drawFrame again after 1000 ms. Each frame fills the
 * canvas with black, reads the clock_show and selected_clock settings, and centres a bitmap of the
 * chosen clock rendered by BackWallpaper.renderToBitmap.
 */
package com.raltanor.clock.analog.clock.widget.services;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.raltanor.clock.analog.clock.widget.BackWallpaper;

import adapter.ClockPagerAdapter;

/**
 * Live wallpaper: while visible, draws the clock chosen in ClockShow once a second, the way
 * BackWallpaper previews it.
 */
public class MyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Every call returns a new engine, with its own handler and visibility flag.
        return new ClockEngine();
    }

    public class ClockEngine extends Engine {
        public final Handler handler = new Handler();
        /**
         * Written only by onVisibilityChanged and read by drawFrame to decide whether to schedule
         * the next frame.
         */
        public boolean visible;

        public final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                // Drops a pending frame so nothing redraws a hidden or destroyed surface.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Losing the surface stops the cycle the same way hiding it does.
            onVisibilityChanged(false);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            onVisibilityChanged(false);
        }

        public void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas can return null when the surface is not ready; the frame is then skipped
            // but the next one is still scheduled.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    draw(canvas);
                } finally {
                    // In finally so the canvas is posted and unlocked even when draw throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing first keeps at most one pending runner, for example when becoming visible
            // again while a frame is already queued.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 1000);
            }
        }

        public void draw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            // Settings are read on every frame, so a change made in the app shows within a second.
            SharedPreferences prefs = getSharedPreferences("Analog_prefs", MODE_PRIVATE);
            if (prefs.getBoolean("clock_show", true)) {
                // When selected_clock was never saved, the default 5 gives AnalogClock6.
                Bitmap clock = BackWallpaper.renderToBitmap(
                        ClockPagerAdapter.newClock(MyWallpaperService.this, prefs.getInt("selected_clock", 5)), prefs);
                // Centres the bitmap: on a 1080-wide canvas a 760-wide clock starts at x = 160.
                canvas.drawBitmap(clock, (canvas.getWidth() - clock.getWidth()) / 2f,
                        (canvas.getHeight() - clock.getHeight()) / 2f, null);
            }
        }
    }
}
