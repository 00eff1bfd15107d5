/*
 * Reports the outcome of a media save: the saved item's Uri, or failure.
 */
package art.a1.twa;

import android.net.Uri;

/**
 * 媒体保存回调接口
 */
public interface SaveCallback {
    void onMediaSaved(Uri uri);

    void onMediaSaveFailed();
}
