// Stand-in for OkHttp's RealCall (renamed OkHttp internal; compile-only).
package okhttp3.internal.connection;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class ActiveCall {
    public boolean forWebSocket;
    public OkHttpClient client;

    public IOException messageDone(CallTransmitter exchange, boolean requestDone, boolean responseDone, IOException e) {
        return e;
    }
}
