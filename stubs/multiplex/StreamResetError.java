// Stand-in for OkHttp's StreamResetException (renamed OkHttp internal; compile-only): code is the HTTP/2 error code.
package multiplex;

import java.io.IOException;

public class StreamResetError extends IOException {
    public final int code;

    public StreamResetError(int code) {
        super("stream was reset: " + code);
        this.code = code;
    }
}
