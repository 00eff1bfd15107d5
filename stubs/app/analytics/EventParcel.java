// Stand-in for a Firebase/Play-services measurement internal (event parcel).
package app.analytics;

public class EventParcel {
    public String name;
    public EventParams params;
    public String origin;
    public long timestamp;

    public EventParcel(String name, EventParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }
}
