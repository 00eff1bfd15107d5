/*
 * Answers getGooglePlayReferrer: calls the page function callbackFN with the referrer as a
 * single-quoted string, on the UI thread of the WebAppInterface's WebView.
 */
package art.a1.twa;

import android.webkit.WebView;

public final class ReferrerCallback {
    public final WebAppInterface webAppInterface;
    public final String callbackFN;

    public ReferrerCallback(WebAppInterface webAppInterface, String callbackFN) {
        this.webAppInterface = webAppInterface;
        this.callbackFN = callbackFN;
    }

    public void onReferrer(String referrer) {
        String escaped = referrer.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
        String js = "javascript:try { " + callbackFN + "('" + escaped + "'); } catch(e) { console.error('Error in referrer callback: ' + e); }";
        WebView webView = WebAppInterface.getWebView(webAppInterface);
        webView.post(() -> webView.evaluateJavascript(js, null));
    }
}
