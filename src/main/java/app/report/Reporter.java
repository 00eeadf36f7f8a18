package app.report;

import android.util.Log;

/**
 * The app's one reporter of warnings: a report goes to the log under its tag.
 */
public final class Reporter {
    private static final Reporter INSTANCE = new Reporter();

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public void report(Object event) {
        // String.valueOf logs a null event as "null" instead of throwing.
        Log.w("Reporter", String.valueOf(event));
    }
}
