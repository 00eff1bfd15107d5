// Stand-in for AppCompat's on-context-available listener (it delegates the AppCompat setup, which a plain Activity does not need).
package appcompat;

import android.content.Context;

public class CompatContextListener {
    public final Object activity;

    public CompatContextListener(Object activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
    }
}
