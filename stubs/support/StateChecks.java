// Stand-in for the Facebook SDK's Validate state check.
package support;

public final class StateChecks {
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
