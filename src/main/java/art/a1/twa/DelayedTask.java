/*
 * Two-step timer on the MainActivity that owns a DeferredLinkHandler. Mode 0 schedules a mode-1
 * copy on the WebView. Mode 1 then sets firstLaunchUrlLoaded,
 * so later checks of that flag, such as FbInitTask's fallback, treat the first URL as handled.
 */
package art.a1.twa;

import analytics.DeferredLinkHandler;

import android.util.Log;
import android.webkit.WebView;

public final class DelayedTask implements Runnable {
    public final int mode;
    public final DeferredLinkHandler handler;

    public DelayedTask(DeferredLinkHandler handler, int mode) {

        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                WebView webView = handler.owner.webView;

                DelayedTask closeTask = new DelayedTask(handler, 1);

                // Delay in milliseconds before the flag is set.
                long delay = 1500L;
                webView.postDelayed(closeTask, delay);
                return;
            }
            default: {
                MainActivity mainActivity = handler.owner;
                // Logs only when the flag changes; a flag that is already set is left as it is.
                if (!mainActivity.firstLaunchUrlLoaded) {
                    mainActivity.firstLaunchUrlLoaded = true;
                    Log.d("MainActivity", "[FB DeepLink] Google override 窗口已关闭");
                }
            }
        }
    }
}
