// Stand-in for a Firebase/Play-services measurement internal (measurement service).
package app.analytics;

public class MeasurementService {
    public MeasurementStore store;
    public ServiceState state;

    public static void ensureInitialized(Object component) {}

    public void ensureReady() {}

    public ConsentSettings getConsent(String appId) {
        return null;
    }

    public AppInfo loadAppInfo(AppMetadata metadata) {
        return null;
    }

    public Logger getLog() {
        return null;
    }

    public static class AppInfo {
        public String getAppInstanceId() {
            return null;
        }
    }
}
