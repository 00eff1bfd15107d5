// Stand-in for a Firebase/Play-services measurement internal (identity state).
package app.analytics;

import java.util.concurrent.atomic.AtomicReference;

public class IdentityState {
    public AtomicReference<String> instanceId;
}
