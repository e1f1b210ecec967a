/*
 * Screen for sizing one chosen clock design before saving it. The design index arrives as the
 * position extra and the saved size comes from Analog_prefs. A seek bar maps progress to a height
 * of progress + 700, which applySize gives to every clock view at a 1:1.5 width ratio. The chosen
 * view is made visible and auto-updating while the others stop updating. Done saves size and
 * selected_clock, which BackWallpaper reads, and then replaces this screen with BackWallpaper.
 */
package com.raltanor.clock.analog.clock.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.raltanor.clock.analog.clock.widget.views.AnalogClock1;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock2;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock3;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock4;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock5;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock6;

public class ClockShow extends activity.BaseActivity implements SeekBar.OnSeekBarChangeListener{

    public SharedPreferences.Editor prefsEditor;
    public int selectedClock;
    /**
     * Height in pixels used for the clock layouts and saved on Done; both the seek bar and
     * adjustSizeForClock change it.
     */
    public int clockSize;

    public AnalogClock1 clock1View;
    public AnalogClock2 clock2View;
    public AnalogClock3 clock3View;
    public AnalogClock4 clock4View;
    public AnalogClock5 clock5View;
    public AnalogClock6 clock6View;

    public int screenWidth;
    public SeekBar sizeSeekBar;
    public LinearLayout doneButton;

    @Override
    public void onBackPressed() {
        backPressedDispatcher.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clock_show);

        prefsEditor = getSharedPreferences("Analog_prefs", MODE_PRIVATE).edit();
        // Defaults to 0 when nothing has been saved yet.
        clockSize =getSharedPreferences("Analog_prefs", MODE_PRIVATE).getInt("size",0);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        clock1View = findViewById(R.id.analog_clock_1);
        clock2View = findViewById(R.id.analog_clock_2);
        clock3View = findViewById(R.id.analog_clock_3);
        clock4View = findViewById(R.id.analog_clock_4);
        clock5View = findViewById(R.id.analog_clock_5);
        clock6View = findViewById(R.id.analog_clock_6);
        LinearLayout layoutSeekBar = findViewById(R.id.layout_back);


        sizeSeekBar = findViewById(R.id.seeker);
        // The seek bar range is half the screen width, so on a screen 1080 pixels wide the sizes
        // run from 700 to 1240.
        sizeSeekBar.setMax(screenWidth / 2);
        // Progress is the stored size minus 700. A stored size below 700 gives a negative value,
        // which the seek bar clamps to 0.
        sizeSeekBar.setProgress(clockSize - 700);
        // Sizes the views from the stored value directly, before any adjustment.
        applySize(clockSize);
        // Attached after setProgress, so the initial progress does not call onProgressChanged.
        sizeSeekBar.setOnSeekBarChangeListener(this);


        doneButton = findViewById(R.id.btn_done);
        // Defaults to the first design when no position is passed.
        selectedClock = getIntent().getIntExtra("position", 0);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the current clockSize: the seek bar value plus 700 once the bar has moved,
                // or the adjusted stored value if it has not. Example: a stored 0 becomes 300 in
                // adjustSizeForClock, and 300 is saved.
                prefsEditor.putInt("size",clockSize);
                prefsEditor.apply();

                prefsEditor.putInt("selected_clock",selectedClock);
                prefsEditor.apply();
                // This screen is closed, so Back from BackWallpaper does not return to it.
                finish();
                startActivity(new Intent(ClockShow.this,BackWallpaper.class));
            }
        });

        // Only the chosen design is made visible and updating; an index outside 0..5 matches no
        // case and changes nothing.
        switch (selectedClock) {
            case 0:
                clock1View.setVisibility(View.VISIBLE);
                clock1View.setAutoUpdate(true);
                clock2View.setAutoUpdate(false);
                clock3View.setAutoUpdate(false);
                clock4View.setAutoUpdate(false);
                clock5View.setAutoUpdate(false);
                clock6View.setAutoUpdate(false);
                // adjustSizeForClock changes only clockSize, so the views keep the size applySize
                // gave them until the seek bar moves.
                adjustSizeForClock();
                // MATCH_PARENT makes the chosen clock fill its parent; the next seek bar change
                // overwrites these new params through applySize.
                clock1View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 1:
                clock2View.setVisibility(View.VISIBLE);
                clock2View.setAutoUpdate(true);
                clock1View.setAutoUpdate(false);
                clock3View.setAutoUpdate(false);
                clock4View.setAutoUpdate(false);
                clock5View.setAutoUpdate(false);
                clock6View.setAutoUpdate(false);
                adjustSizeForClock();
                clock2View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 2:
                clock3View.setVisibility(View.VISIBLE);
                clock3View.setAutoUpdate(true);
                clock1View.setAutoUpdate(false);
                clock2View.setAutoUpdate(false);
                clock4View.setAutoUpdate(false);
                clock5View.setAutoUpdate(false);
                clock6View.setAutoUpdate(false);
                adjustSizeForClock();
                clock3View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 3:
                clock4View.setVisibility(View.VISIBLE);
                clock4View.setAutoUpdate(true);
                clock1View.setAutoUpdate(false);
                clock2View.setAutoUpdate(false);
                clock3View.setAutoUpdate(false);
                clock5View.setAutoUpdate(false);
                clock6View.setAutoUpdate(false);
                adjustSizeForClock();
                clock4View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 4:
                clock5View.setVisibility(View.VISIBLE);
                clock5View.setAutoUpdate(true);
                clock1View.setAutoUpdate(false);
                clock2View.setAutoUpdate(false);
                clock3View.setAutoUpdate(false);
                clock4View.setAutoUpdate(false);
                clock6View.setAutoUpdate(false);
                adjustSizeForClock();
                clock5View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 5:
                clock6View.setVisibility(View.VISIBLE);
                clock6View.setAutoUpdate(true);
                clock1View.setAutoUpdate(false);
                clock2View.setAutoUpdate(false);
                clock3View.setAutoUpdate(false);
                clock4View.setAutoUpdate(false);
                clock5View.setAutoUpdate(false);
                adjustSizeForClock();
                clock6View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 maps to 700. Example: progress 60 gives 760, laid out 506 wide.
        clockSize = progress + 700;
        applySize(clockSize);
    }

    /**
     * Required by the listener interface; sizing happens on each change in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Same mapping as BackWallpaper.renderToBitmap, applied to the field: 0..100 adds 300,
     * 101..200 adds 250, 201..300 adds 200 and 301..400 adds 100. Negative values and anything
     * above 400 are left as they are. Example: 150 becomes 400.
     */
    public void adjustSizeForClock() {
        if (this.clockSize >= 0) {
            if (this.clockSize <= 100) {
                this.clockSize += 300;
            } else if (this.clockSize <= 200) {
                this.clockSize += 250;
            } else if (this.clockSize <= 300) {
                this.clockSize += 200;
            } else if (this.clockSize <= 400) {
                this.clockSize += 100;
            }
        }
    }

    /**
     * Every design gets the same size, hidden or not, so switching designs keeps one ratio. Width
     * is size / 1.5 truncated, so 700 gives 466, and requestLayout makes each view lay out again
     * with the new params.
     */
    public final void applySize(int size) {

        clock1View.getLayoutParams().width = (int) (size / 1.5);
        clock1View.getLayoutParams().height = size;
        clock1View.requestLayout();

        clock2View.getLayoutParams().width = (int) (size / 1.5);
        clock2View.getLayoutParams().height = size;
        clock2View.requestLayout();

        clock3View.getLayoutParams().width = (int) (size / 1.5);
        clock3View.getLayoutParams().height = size;
        clock3View.requestLayout();

        clock4View.getLayoutParams().width = (int) (size / 1.5);
        clock4View.getLayoutParams().height = size;
        clock4View.requestLayout();

        clock5View.getLayoutParams().width = (int) (size / 1.5);
        clock5View.getLayoutParams().height = size;
        clock5View.requestLayout();

        clock6View.getLayoutParams().width = (int) (size / 1.5);
        clock6View.getLayoutParams().height = size;
        clock6View.requestLayout();
    }



}
