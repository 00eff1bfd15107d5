// Stand-in for an SDK-internal cache logger (compile-only).
package internal;

import core.StorageTier;

public final class CacheLogger {
    public static void log(StorageTier tier, String tag, String message) {
    }
}
