// Stand-in for AppCompat's saved-state provider (the AppCompat delegate keeps no state here).
package appcompat;

import android.os.Bundle;

public class CompatStateProvider {
    public final Object activity;

    public CompatStateProvider(Object activity) {
        this.activity = activity;
    }

    public Bundle saveState() {
        return new Bundle();
    }
}
