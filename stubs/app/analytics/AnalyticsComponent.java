// Stand-in for a Firebase/Play-services measurement internal (analytics component base).
package app.analytics;

public class AnalyticsComponent {
    public Object host;

    public void assertOnWorker() {}

    public void assertInitialized() {}
}
