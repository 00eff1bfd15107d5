// Stand-in for a Firebase/Play-services measurement internal (measurement engine).
package app.analytics;

public class MeasurementEngine {
    public EventStore store;
    public RemoteConfig config;
    public EventConverter converter;

    public static void requireInitialized(Object component) {}

    public Logger getLogger() {
        return null;
    }

    public MeasurementUtils getUtils() {
        return null;
    }

    public Object getClock() {
        return null;
    }

    public void ensureWorker() {}

    public void processEvent(EventParcel event, String appId) {}

    public void removeEntry(PropertyEntry entry, AppMetadata metadata) {}

    public void saveEntry(PropertyEntry entry, AppMetadata metadata) {}

    public void removeAttribute(UserAttribute attribute, AppMetadata metadata) {}

    public void saveAttribute(UserAttribute attribute, AppMetadata metadata) {}
}
