// Stand-in for a Firebase/Play-services measurement internal (loggable app id).
package app.analytics;

public class SafeAppId {}
