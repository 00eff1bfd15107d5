// Stand-in for a Firebase/Play-services measurement internal (service client).
package app.analytics;

public class ServiceClient {
    public Object owner;
    public RemoteService service;

    public void onCallSucceeded() {}
}
