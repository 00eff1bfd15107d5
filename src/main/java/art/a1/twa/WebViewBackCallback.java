/*
 * The activity's back handler: the WebView goes back while it has history; otherwise the
 * handler steps aside for one dispatch so the default back runs and the activity finishes.
 */
package art.a1.twa;

import android.webkit.WebView;

import appcompat.BackCallback;

public final class WebViewBackCallback extends BackCallback {
    public final MainActivity activity;

    public WebViewBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        WebView webView = activity.webView;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        setEnabled(false);
        activity.getBackDispatcher().onBackPressed();
        setEnabled(true);
    }
}
