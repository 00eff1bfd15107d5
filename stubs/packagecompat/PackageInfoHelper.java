// Stand-in for AndroidX PackageInfoCompat.getLongVersionCode.
package packagecompat;

import android.content.pm.PackageInfo;

public final class PackageInfoHelper {
    /**
     * No pre-API-28 fallback, unlike AndroidX.
     */
    public static long getLongVersionCode(PackageInfo info) {
        return info.getLongVersionCode();
    }
}
