// Stand-in for AndroidX ActivityCompat.requestPermissions.
package activityhelpers;

import android.app.Activity;

public final class PermissionRequester {
    /**
     * Skips ActivityCompat's null-or-empty permission check.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
