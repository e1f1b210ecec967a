package overlay;

import android.graphics.Canvas;

import java.util.Calendar;

/**
 * Something a clock view draws over its face: (cx, cy) is the face centre, w and h the face size,
 * and sizeChanged is true on the one draw after a size or face change.
 */
public interface ClockOverlay {
    /**
     * The time comes from calendar, which may hold any moment, not only the current one.
     */
    void draw(Canvas canvas, int cx, int cy, int w, int h, Calendar calendar, boolean sizeChanged);
}
