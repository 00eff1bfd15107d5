// Stand-in for OkHttp's ExchangeFinder (renamed OkHttp internal; compile-only).
package okhttp3.internal.connection;

import java.io.IOException;

public interface RouteFinder {
    void trackFailure(IOException e);
}
