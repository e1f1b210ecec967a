package androidx.activity.result;

/**
 * Starts the widget's log messages.
 */
public final class a_2 {
    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
