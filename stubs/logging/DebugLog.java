// Stand-in for the ads SDK's debug log: prints to the Android log.
package logging;

import android.util.Log;

public final class DebugLog {
    public static void print(String message) {
        Log.d("Ads", message);
    }
}
