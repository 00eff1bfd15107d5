/*
 * Preference listener that forwards a newly written "deeplink" value to
 * MainActivity.handleDeferredDeepLink; changes to any other key are ignored.
 */
package art.a1.twa;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * 深度链接监听器
 */
public final class DeepLinkListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainActivity activity;

    public DeepLinkListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("deeplink".equals(key)) {
            // Reads the value fresh from prefs. It is null when the key was removed, and
            // handleDeferredDeepLink receives that null too.
            var data = prefs.getString(key, null);
            Log.d("MainActivity", "[Google DeepLink] Deep link received: " + MainActivity.truncateForLog(data));
            activity.handleDeferredDeepLink(data);

        }
    }
}
