/*
 * Watches one screenshot folder. When a file is created in it, WebTask mode 0 is posted to the
 * WebView, which calls the page's handleScreenshot() on the WebView's thread.
 */
package art.a1.twa;

import android.os.FileObserver;
import android.webkit.WebView;

public final class ScreenshotObserver extends FileObserver {
    public final WebView webView;

    public ScreenshotObserver(WebView webView, String path) {
        super(path, CREATE);
        this.webView = webView;
    }

    @Override
    public void onEvent(int event, String path) {
        if ((event & CREATE) != 0 && path != null) {
            webView.post(new WebTask(0, this));
        }
    }
}
