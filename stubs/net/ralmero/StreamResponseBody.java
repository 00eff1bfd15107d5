// Stand-in for OkHttp's RealResponseBody (renamed OkHttp internal; compile-only).
package net.ralmero;

import buffer.SourceWrapper;

public class StreamResponseBody {
    public StreamResponseBody(String contentType, long contentLength, SourceWrapper source, int flags) {
    }
}
