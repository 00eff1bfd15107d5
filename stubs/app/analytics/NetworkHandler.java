// Stand-in for a Firebase/Play-services measurement internal (network response handler).
package app.analytics;

import java.io.IOException;
import java.util.Map;

public class NetworkHandler {
    public void onResponse(String appId, int code, IOException e, byte[] body, Map headers) {}
}
