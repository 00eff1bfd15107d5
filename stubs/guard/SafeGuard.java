// Stand-in for the Facebook SDK's CrashShieldHandler: never disables, logs what it is handed.
package guard;

import android.util.Log;

public final class SafeGuard {
    public static boolean isDisabled(Object owner) {
        return false;
    }

    public static void handle(Throwable e, Object owner) {
        Log.w("SafeGuard", "crash in " + owner, e);
    }

    public static boolean isCrashing(Class<?> owner) {
        return false;
    }

    public static void handleThrowable(Throwable e, Class<?> owner) {
        handle(e, owner);
    }
}
