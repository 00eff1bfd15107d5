// Stand-in for Play services' AdvertisingIdClient.Info: the ad id and the limit-tracking flag.
package adid;

public final class AdIdInfo {
    public final String id;
    public final boolean limitTracking;

    public AdIdInfo(String id, boolean limitTracking) {
        this.id = id;
        this.limitTracking = limitTracking;
    }
}
