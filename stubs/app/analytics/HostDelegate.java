// Stand-in for a Firebase/Play-services measurement internal (message host delegate).
package app.analytics;

public class HostDelegate {
    public MessageDispatcher dispatcher;

    public static void check(Object component) {}
}
