package styleable;

import com.raltanor.clock.analog.clock.widget.R;

/**
 * The clock views' styled attributes: hour, minute and second hand, read at indexes 0, 1 and 2.
 */
public final class ClockStyleable {
    /**
     * The attribute order fixes the indexes; reordering the attributes shifts them.
     */
    public static final int[] attrs = R.styleable.ClockStyleable;
}
