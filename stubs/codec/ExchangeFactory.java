// Stand-in for OkHttp's ExchangeCodec (renamed OkHttp internal; compile-only).
package codec;

import java.io.IOException;

import buffer.ByteSource;
import net.ralmero.Response2;
import net.solsalio.PooledConnection;
import okhttp3.Response;

public interface ExchangeFactory {
    PooledConnection connection();

    long reportedContentLength(Response response) throws IOException;

    ByteSource openResponseBodySource(Response response) throws IOException;

    Response2 readResponseHeaders(boolean expectContinue) throws IOException;
}
