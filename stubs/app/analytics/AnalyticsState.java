// Stand-in for a Firebase/Play-services measurement internal (analytics state).
package app.analytics;

public class AnalyticsState {
    public Object payload;
}
