/*
 * Runnable that either loads a URL into MainActivity's WebView or evaluates a JavaScript string in
 * it, chosen by mode. StringConsumer posts it with mode 1 so that scripts run on the WebView's
 * thread.
 */
package art.a1.twa;

import android.net.Uri;

/**
 * URL 加载或 JavaScript 执行任务
 */
public final class UrlLoadTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String value;

    public UrlLoadTask(MainActivity activity, String value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 passes value through buildStartUrl and loads the result, then handles the
            // activity's current intent, so intent handling starts only after the load has begun.
            case 0: {
                String url = activity.buildStartUrl(Uri.parse(value));
                activity.webView.loadUrl(url);
                activity.sendPushFeedback(activity.getIntent());
                return;
            }
            // Every non-zero mode treats value as a script, and its result is discarded.
            default:
                activity.webView.evaluateJavascript(value, null);
                return;
        }
    }
}
