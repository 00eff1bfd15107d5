// Stand-in for a Firebase/Play-services measurement internal (log holder).
package app.analytics;

public class AnalyticsLog {
    public LogChannel verbose;
}
