/*
 * Clamps an int into [min, max] and finds a cursor column by name, retrying with the name in
 * backticks before getColumnIndexOrThrow fails.
 */
package app.util;

import android.database.Cursor;

public class ValueUtils {

    public static int clamp(int v, int min, int max) {
        return (v < min) ? min : (v > max) ? max : v;
    }

    public static int getColumnIndexSafe(Cursor cursor, String name) {
        int indexByName = cursor.getColumnIndex(name);
        if (indexByName >= 0) {
            return indexByName;
        }
        return cursor.getColumnIndexOrThrow("`" + name + "`");
    }

    public ValueUtils() {
    }
}
