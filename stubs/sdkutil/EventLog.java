// Stand-in for the Facebook SDK's Logger.log.
package sdkutil;

import android.util.Log;

import sdk.LogCategory;

public final class EventLog {
    public static void log(LogCategory category, String tag, String message) {
        Log.d(tag, message);
    }
}
