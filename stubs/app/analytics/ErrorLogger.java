// Stand-in for a Firebase/Play-services measurement internal (error logger).
package app.analytics;

public class ErrorLogger {
    public MeasurementEngine engine;
}
