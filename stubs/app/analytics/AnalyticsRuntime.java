// Stand-in for a Firebase/Play-services measurement internal (measurement runtime).
package app.analytics;

public class AnalyticsRuntime {
    public Logger logger;
    public MeasurementUtils utils;
    public Formatter formatter;
    public Scheduler scheduler;
    public PersistedState preferences;
    public IdentityState identityState;
    public Object clock;
    public AnalyticsPrefs prefs;
    public AnalyticsLog log;
    public EventService events;
    public RemoteConfig config;

    public static void verifyComponent(Object component) {}

    public static void verifyInitialized(Object component) {}

    public static void verifyActive(Object component) {}

    public static void ensureReady(Object component) {}

    public static void ensureLogReady(Object component) {}

    public static void ensureServiceReady(Object component) {}

    public boolean isEnabled() {
        return false;
    }

    public static class Formatter {
        public String formatParam(String name) {
            return name;
        }

        public String formatName(String name) {
            return name;
        }
    }
}
