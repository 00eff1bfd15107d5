// Stand-in for a Facebook SDK activity-manager (ANR) helper (compile-only).
package tracking;

import android.app.ActivityManager;

public final class ActivityManagerHelper {
    public static void handle(ActivityManager activityManager) {
    }
}
