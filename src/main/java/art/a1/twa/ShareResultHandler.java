/*
 * Reports a share's outcome to the page. MainActivity.triggerShare fills activity, webView and
 * platform; MultiAdapter calls onShareResult, which evaluates SHARE_RESULT_FUNCTION with the
 * platform, the success flag and the message (JSON-quoted, "" when null) on the UI thread.
 */
package art.a1.twa;

import android.webkit.WebView;

import org.json.JSONObject;

public final class ShareResultHandler {
    public static final String SHARE_RESULT_FUNCTION = "handleAPPShareResult";
    public MainActivity activity;
    public WebView webView;
    public String platform;

    public static void onShareResult(ShareResultHandler handler, boolean success, String message) {
        String js = "javascript:" + SHARE_RESULT_FUNCTION + "(" + JSONObject.quote(handler.platform)
                + ", " + success + ", " + JSONObject.quote(message) + ")";
        WebView webView = handler.webView;
        handler.activity.runOnUiThread(() -> webView.evaluateJavascript(js, null));
    }
}
