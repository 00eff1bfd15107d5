// Stand-in for OkHttp's ExchangeCodec (renamed OkHttp internal; compile-only).
package codec;

import java.io.IOException;

import okio.Source;
import net.ralmero.ResponseBuilder;
import okhttp3.internal.connection.PooledConnection;
import okhttp3.Response;

/**
 * Lacks ExchangeCodec's request-writing, trailers and cancel methods.
 */
public interface ExchangeFactory {
    PooledConnection connection();

    long reportedContentLength(Response response) throws IOException;

    Source openResponseBodySource(Response response) throws IOException;

    ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;
}
