// Stand-in for a Firebase/Play-services measurement internal (log channel).
package app.analytics;

public class LogChannel {
    public void log(String message) {}

    public void logArg(String message, Object arg) {}

    public void logArgs(String message, Object arg1, Object arg2) {}

    public void logValue(String message, Object value) {}
}
