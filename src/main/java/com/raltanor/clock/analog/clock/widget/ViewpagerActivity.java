/*
 * Gallery screen where the user swipes through clock designs and opens one for sizing. A
 * ClockPagerAdapter supplies the pages, and the spring dots indicator follows the pager. A
 * page-change listener records the selected index in currentPage. The floating button starts
 * ClockShow with that index as the position extra, which ClockShow uses to pick the design.
 */
package com.raltanor.clock.analog.clock.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import adapter.ClockPagerAdapter;

public class ViewpagerActivity extends activity.BaseActivity {

    /**
     * Starts at 0, matching the pager's first page, and only onPageSelected updates it.
     */
    public int currentPage;
    public ViewPager pager;
    public SpringDotsIndicator dotsIndicator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        getSharedPreferences("Analog_prefs", MODE_PRIVATE).edit();

        pager = findViewById(R.id.myview_pager);
        dotsIndicator = findViewById(R.id.spring_dots_indicator);

        ClockPagerAdapter clockAdapter = new ClockPagerAdapter(ViewpagerActivity.this);
        pager.setAdapter(clockAdapter);
        // Bound after setAdapter, so the pager already has its pages when the indicator attaches.
        dotsIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only the selection matters here; the scroll callbacks are left empty.
                currentPage = position;
            }
        });

        FloatingActionButton nextBtn = findViewById(R.id.fab);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Each index from 0 to 5 opens ClockShow with the same number as position, and any
                // other page index does nothing. Example: the third page, index 2, sends position
                // 2.
                switch (currentPage) {
                    case 0:
                        intent = new Intent(ViewpagerActivity.this, ClockShow.class);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(ViewpagerActivity.this, ClockShow.class);
                        intent.putExtra("position", 1);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(ViewpagerActivity.this, ClockShow.class);
                        intent.putExtra("position", 2);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(ViewpagerActivity.this, ClockShow.class);
                        intent.putExtra("position", 3);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(ViewpagerActivity.this, ClockShow.class);
                        intent.putExtra("position", 4);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(ViewpagerActivity.this, ClockShow.class);
                        intent.putExtra("position", 5);
                        startActivity(intent);
                        break;
                }
            }
        });

    }
}
