/*
 * Screen that previews the chosen clock over the background and hands off to the system live
 * wallpaper picker. clockUpdater runs on the activity's handler and redraws, once a second, the
 * design selected in the shared Analog_prefs file, using the size ClockShow saved. The back button
 * and onDestroy remove it from the handler. The checkbox saves clock_show and shows or hides the
 * preview, and OnDoneBackground saves backposition before opening the picker for
 * MyWallpaperService.
 */
package com.raltanor.clock.analog.clock.widget;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.raltanor.clock.analog.clock.widget.services.MyWallpaperService;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock1;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock2;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock3;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock4;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock5;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock6;

public class BackWallpaper extends activity.BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public int backPosition;
    public int clockSize = 0;

    public ImageView clockView;
    public CheckBox showClockCheckBox;
    public Bitmap clockBitmap = null;
    /**
     * Created on the thread that builds the activity, so clockUpdater runs on that thread's
     * looper, where the ImageView may be updated.
     */
    public Handler handler = new Handler();

    public void OnDoneBackground(View view) {
        // backPosition is only loaded from prefs in this class, so this writes the stored value
        // back before the picker opens.
        prefsEditor.putInt("backposition", backPosition);
        prefsEditor.apply();
        // Asks the system to preview MyWallpaperService as the live wallpaper, where the user can
        // apply it.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, MyWallpaperService.class));
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
            backPressedDispatcher.onBackPressed();
            // Stops the one-second loop so it does not keep re-posting itself after the screen is
            // left.
            handler.removeCallbacks(clockUpdater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_back_wallpaper);
        // Both the editor and prefs use Analog_prefs, the same file ClockShow writes size and
        // selected_clock to.
        prefsEditor = getSharedPreferences("Analog_prefs", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("Analog_prefs", MODE_PRIVATE);
        ImageView ic1 = findViewById(R.id.ic1);
        clockView = findViewById(R.id.clock_view);
        showClockCheckBox = findViewById(R.id.show_clock);
        // The listener is attached before setChecked below, so restoring a true value fires
        // onCheckedChanged, which saves it again.
        showClockCheckBox.setOnCheckedChangeListener(this);

        prefs = getSharedPreferences("Analog_prefs", MODE_PRIVATE);

        // Queues the first redraw; it runs after onCreate returns, when prefs is already set.
        handler.post(clockUpdater);
        backPosition = prefs.getInt("backposition", 0);
        // The preview defaults to shown when no choice has been saved.
        boolean isClockVisible = prefs.getBoolean("clock_show", true);
        if (isClockVisible) {
            clockView.setVisibility(View.VISIBLE);
            showClockCheckBox.setChecked(true);
        } else {
            clockView.setVisibility(View.GONE);
            showClockCheckBox.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // apply writes the choice in the background, so each toggle is kept without blocking the
        // UI.
        prefsEditor.putBoolean("clock_show", isChecked);
        prefsEditor.apply();

        if (isChecked) {
            if (clockView.getVisibility() == View.GONE) {
                clockView.setVisibility(View.VISIBLE);
            }
        } else {
                clockView.setVisibility(View.GONE);
        }
    }

    public Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            // Defaults to design 5. A value outside 0..5 matches no case and leaves the previous
            // bitmap in the view, or null on the first tick.
            int selectedClock = prefs.getInt("selected_clock",5);

            // A new clock view is built on each tick and drawn off screen; it is never attached to
            // the layout.
            View clockView = null;
            switch (selectedClock) {
                case 0:
                    clockView = new AnalogClock1(getApplicationContext());
                    clockBitmap = renderToBitmap(clockView);
                    break;
                case 1:
                    clockView = new AnalogClock2(getApplicationContext());
                    clockBitmap = renderToBitmap(clockView);
                    break;
                case 2:
                    clockView = new AnalogClock3(getApplicationContext());
                    clockBitmap = renderToBitmap(clockView);
                    break;
                case 3:
                    clockView = new AnalogClock4(getApplicationContext());
                    clockBitmap = renderToBitmap(clockView);
                    break;
                case 4:
                    clockView = new AnalogClock5(getApplicationContext());
                    clockBitmap = renderToBitmap(clockView);
                    break;
                case 5:
                    clockView = new AnalogClock6(getApplicationContext());
                    clockBitmap = renderToBitmap(clockView);
                    break;
            }

            // The local clockView shadows the field, so the ImageView is reached through
            // BackWallpaper.this.
            BackWallpaper.this.clockView.setImageBitmap(clockBitmap);

            // Re-posts itself, giving one redraw per second until removeCallbacks is called.
            handler.postDelayed(this, 1000);
        }
    };

    public Bitmap renderToBitmap(View view) {
        return renderToBitmap(view, prefs);
    }

    public static Bitmap renderToBitmap(View view, SharedPreferences prefs) {
        // Measuring with UNSPECIFIED lets the view choose its own size, and that size sets the
        // bitmap dimensions.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Maps the saved size to a layout height: up to 100 adds 300, 101..200 adds 250, 201..300
        // adds 200, 301..400 adds 100, and larger values stay unchanged. Example: 50 gives 350,
        // laid out 233 wide by 350 tall, while 760 from the seek bar stays 760, giving 506 by 760.
        int clockSize = prefs.getInt("size",0);
        if (clockSize <= 100) {
            clockSize = clockSize + 300;
        } else if (clockSize <= 200) {
            clockSize = clockSize + 250;
        } else if (clockSize <= 300) {
            clockSize = clockSize + 200;
        } else if (clockSize <= 400) {
            clockSize = clockSize + 100;
        }

        Canvas canvas = new Canvas(bitmap);
        // Width is the height divided by 1.5 and truncated, the same ratio ClockShow uses for its
        // previews.
        view.layout(0, 0, (int)(clockSize / 1.5), clockSize);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removes the loop here, for exits that do not go through onBackPressed.
        handler.removeCallbacks(clockUpdater);
    }
}
