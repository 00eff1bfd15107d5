/*
 * Sets up the app's WebView and keeps it in a static field, so code on any thread can reach the
 * page: executeJs and triggerToast post a script to the WebView's thread as a WebTask, which runs
 * it through dispatch. All of them do nothing until the WebView exists. The client shows the
 * progress bar while a page loads, and the first finished page records the cold-start time (when
 * that page started) and the HTML load time for getAppPerformanceTime.
 */
package art.a1.twa;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.monitor.AppLifecycleTracker;

import org.json.JSONObject;

public final class WebViewManager {
    /** The page function that shows a toast for a text key and a type ("success" or "error"). */
    public static final String TOAST_FUNCTION = "showToast";
    public static volatile WebView webView;

    private final WebView view;
    private final View progressBar;
    private long firstPageStartTime;
    private boolean firstPageFinished;

    public WebViewManager(MainActivity activity, WebView webView, View progressBar) {
        this.view = webView;
        this.progressBar = progressBar;
    }

    public final void initializeWebView() {
        webView = view;
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView page, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                if (firstPageStartTime == 0) {
                    firstPageStartTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onPageFinished(WebView page, String url) {
                progressBar.setVisibility(View.GONE);
                if (!firstPageFinished) {
                    firstPageFinished = true;
                    long now = System.currentTimeMillis();
                    // Both are absolute times; the tracker reports them as durations from
                    // startTime, so a page that never reported its start counts as started now.
                    AppLifecycleTracker.coldStartTime = firstPageStartTime != 0 ? firstPageStartTime : now;
                    AppLifecycleTracker.htmlLoadTime = now;
                }
            }
        });
    }

    public static void triggerToast(String key, String type) {
        executeJs("window." + TOAST_FUNCTION + "?.(" + JSONObject.quote(key) + ", " + JSONObject.quote(type) + ")");
    }

    public static void executeJs(String js) {
        WebView target = webView;
        if (target != null) {
            target.post(new WebTask(1, js));
        }
    }

    /** Must run on the WebView's thread. */
    public static void dispatch(String js) {
        WebView target = webView;
        if (target != null) {
            target.evaluateJavascript(js, null);
        }
    }
}
