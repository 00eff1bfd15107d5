// Stand-in for a Firebase/Play-services measurement internal (event parameters).
package app.analytics;

import android.os.Bundle;

public class EventParams {
    public Bundle bundle;

    public EventParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }
}
