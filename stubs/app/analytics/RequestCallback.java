// Stand-in for a Firebase/Play-services measurement internal (network request callback).
package app.analytics;

import java.io.IOException;
import java.util.Map;

public interface RequestCallback {
    void onRequestFailed(String appId, int code, IOException e, byte[] body, Map headers);
}
