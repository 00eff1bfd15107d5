// Stand-in for a Firebase/Play-services measurement internal (session preferences).
package app.analytics;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class AnalyticsPrefs {
    public AtomicBoolean sessionExpired;
    public AtomicLong lastActivityTime;
    public AtomicReference<String> sessionExtra;

    public boolean isSessionExpired(long time) {
        return false;
    }
}
