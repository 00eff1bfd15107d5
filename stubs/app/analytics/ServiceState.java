// Stand-in for a Firebase/Play-services measurement internal (service state).
package app.analytics;

public class ServiceState {
    public void verify() {}
}
