/*
 * The WebView's chrome client. A page file input opens the system chooser for request code 100;
 * the page's callback is kept until MainActivity.onActivityResult answers it and clears it.
 */
package art.a1.twa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WebChromeClientManage extends WebChromeClient {
    private static final String TAG = "WebChromeClientManage";
    public final MainActivity activity;
    private ValueCallback<Uri[]> uploadMessage;

    public WebChromeClientManage(MainActivity activity) {
        this.activity = activity;
    }

    public ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // A chooser still open must get its answer, or that file input stays blocked.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = filePathCallback;
        Intent intent = params != null ? params.createIntent() : null;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), 100);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No file chooser: " + e.getMessage());
            uploadMessage = null;
            return false;
        }
        return true;
    }
}
