// Stand-in for a Firebase/Play-services measurement internal (feature flags).
package app.analytics;

public final class AnalyticsFlags {
    public static Object SESSION_START_PARAM;
    public static Object SESSION_EXTRA_PARAM;
}
