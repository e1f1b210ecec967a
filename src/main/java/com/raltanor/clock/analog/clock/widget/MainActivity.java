/*
 * Activity that only shows the activity_main layout, with no behavior of its own.
 */
package com.raltanor.clock.analog.clock.widget;

import android.os.Bundle;

public class MainActivity extends activity.BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

}
