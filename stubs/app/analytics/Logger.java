// Stand-in for a Firebase/Play-services measurement internal (logger).
package app.analytics;

public class Logger {
    public LogChannel error;
    public LogChannel warn;
    public LogChannel info;
    public LogChannel debug;
    public LogChannel verbose;

    public static SafeAppId safeAppId(String appId) {
        return new SafeAppId();
    }
}
