// Stand-in for OkHttp's ExchangeFinder (renamed OkHttp internal; compile-only).
package net.solsalio;

import java.io.IOException;

public interface RouteFinder {
    void trackFailure(IOException e);
}
