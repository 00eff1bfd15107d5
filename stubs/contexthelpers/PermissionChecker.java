// Stand-in for AndroidX ContextCompat.checkSelfPermission.
package contexthelpers;

import android.content.Context;

public final class PermissionChecker {
    /**
     * Unlike AndroidX, no null check on permission and no notifications-enabled answer for
     * POST_NOTIFICATIONS below API 33.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
