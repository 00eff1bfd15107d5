// Stand-in for a Firebase/Play-services measurement internal (measurement store).
package app.analytics;

public class MeasurementStore {
    public Object query(String appId) {
        return null;
    }
}
