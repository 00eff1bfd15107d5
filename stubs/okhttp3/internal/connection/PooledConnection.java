// Stand-in for OkHttp's RealConnection (renamed OkHttp internal; compile-only).
package okhttp3.internal.connection;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Route;

public class PooledConnection {
    public int refusedStreamCount;
    public boolean noNewExchanges;
    public int routeFailureCount;
    public int successCount;
    public Object http2Connection;
    public Route route;

    /**
     * Empty here; OkHttp records the failed route to avoid it.
     */
    public static void connectFailed(OkHttpClient client, Route route, IOException failure) {
    }
}
