// Stand-in for a Firebase/Play-services measurement internal (analytics event).
package app.analytics;

public class AnalyticsEvent {}
