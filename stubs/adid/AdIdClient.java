// Stand-in for Play services' AdvertisingIdClient: answers the ad id given as input; tracking is limited by default.
package adid;

import android.content.Context;

public final class AdIdClient {
    public static String id;
    public static boolean limitTracking = true;

    public static AdIdInfo getInfo(Context context) {
        return new AdIdInfo(id, limitTracking);
    }
}
