// Stand-in for a Firebase/Play-services measurement internal (message dispatcher).
package app.analytics;

public class MessageDispatcher {
    public void dispatch() {}
}
