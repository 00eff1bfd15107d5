// Stand-in for a Firebase/Play-services measurement internal (engine component base).
package app.analytics;

public class EngineComponent {
    public EngineComponent(MeasurementEngine engine) {}
}
