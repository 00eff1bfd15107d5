/*
 * Reports billing errors and warnings to the log (tag "ErrorReporter"): errors at error level,
 * warnings at warning level.
 */
package reporting;

import android.util.Log;

public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void reportError(String message) {
        Log.e(TAG, message);
    }

    public static void reportWarning(String message) {
        Log.w(TAG, message);
    }
}
