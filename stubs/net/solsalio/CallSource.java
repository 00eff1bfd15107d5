// Stand-in for OkHttp's Exchange.ResponseBodySource (renamed OkHttp internal; compile-only).
package net.solsalio;

import buffer.ByteSource;
import okio.ForwardingSource;

public class CallSource extends ForwardingSource {
    public CallSource(CallTransmitter exchange, ByteSource delegate, long contentLength) {
        super(delegate);
    }
}
