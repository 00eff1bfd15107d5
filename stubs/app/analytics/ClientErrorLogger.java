// Stand-in for a Firebase/Play-services measurement internal (client error logger).
package app.analytics;

import android.os.Bundle;

public interface ClientErrorLogger {
    void logClientError(Bundle bundle, String s);
}
