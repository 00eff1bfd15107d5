/*
 * Runnable whose target type depends on mode. Mode 0 expects a ScreenshotObserver and calls
 * handleScreenshot in its WebView; other modes expect a String and pass it to
 * WebViewManager.dispatch.
 */
package art.a1.twa;

import android.webkit.WebView;

/**
 * WebView 任务
 */
public final class WebTask implements Runnable {
    public final int mode;
    public final Object target;

    public WebTask(int mode, Object target) {

        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                WebView webView = ((ScreenshotObserver) target).webView;
                // Like any evaluateJavascript call, this must run on the WebView's thread.
                webView.evaluateJavascript("javascript:handleScreenshot()", null);
                return;
            default:

                WebViewManager.dispatch((String) target);
        }
    }
}
