// Stand-in for AndroidX WindowCompat.setDecorFitsSystemWindows.
package windowcompat;

import android.os.Build;
import android.view.Window;

public final class WindowHelper {
    public static void setFitsSystemWindows(Window window, boolean fits) {
        // Below API 30 this stub does nothing, unlike AndroidX, which sets decor-view system UI
        // flags instead.
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(fits);
        }
    }
}
