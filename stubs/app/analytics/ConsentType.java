// Stand-in for a Firebase/Play-services measurement internal (consent type).
package app.analytics;

public enum ConsentType {
    ANALYTICS_STORAGE
}
