// Stand-in for an SDK-internal throttle (compile-only): always allows.
package internal;

public final class Throttle {
    public static boolean isAllowed(String key) {
        return true;
    }
}
