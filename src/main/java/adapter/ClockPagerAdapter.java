/*
 * Supplies a ViewPager with the six clock faces, one per page, and shares its position-to-view
 * mapping through the static newClock so other screens can build the same face from a saved index.
 * ViewPager calls instantiateItem to create and attach a page's view, destroyItem to detach it,
 * and isViewFromObject to match a page's key to its view.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.raltanor.clock.analog.clock.widget.views.AnalogClock1;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock2;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock3;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock4;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock5;
import com.raltanor.clock.analog.clock.widget.views.AnalogClock6;

/**
 * Pages through the six clock faces: page i shows AnalogClock{i+1}.
 */
public class ClockPagerAdapter extends PagerAdapter {

    public final Context context;

    public ClockPagerAdapter(Context context) {
        this.context = context;
    }

    /** The clock view for a page or a saved selected_clock, 0 to 5. */
    public static View newClock(Context context, int position) {
        // Any position other than 0 to 4, including a negative or out-of-range saved value, falls
        // through to AnalogClock6.
        switch (position) {
            case 0:
                return new AnalogClock1(context);
            case 1:
                return new AnalogClock2(context);
            case 2:
                return new AnalogClock3(context);
            case 3:
                return new AnalogClock4(context);
            case 4:
                return new AnalogClock5(context);
            default:
                return new AnalogClock6(context);
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of distinct cases in newClock, or pages past the last case
        // all repeat AnalogClock6.
        return 6;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View clock = newClock(context, position);
        // The page is attached here because ViewPager expects instantiateItem to add the view to
        // the container itself.
        container.addView(clock);
        return clock;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }
}
