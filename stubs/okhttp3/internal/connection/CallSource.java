// Stand-in for OkHttp's Exchange.ResponseBodySource (renamed OkHttp internal; compile-only).
package okhttp3.internal.connection;

import okio.Source;
import okio.ForwardingSource;

public class CallSource extends ForwardingSource {
    public CallSource(CallTransmitter exchange, Source delegate, long contentLength) {
        super(delegate);
    }
}
