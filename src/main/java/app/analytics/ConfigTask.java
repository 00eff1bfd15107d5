/*
 * Adds nothing to EngineComponent; its constructor only forwards the engine.
 */
package app.analytics;

public final class ConfigTask extends EngineComponent {
    public ConfigTask(MeasurementEngine engine) {
        super(engine);
    }
}
