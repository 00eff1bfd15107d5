// Stand-in for a Firebase/Play-services measurement internal (measurement service binder).
package app.analytics;

public class MeasurementServiceBinder {
    public MeasurementService service;
}
