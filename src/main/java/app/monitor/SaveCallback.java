/*
 * Bridges the result of a media save back into sharing. The constructor captures the share
 * manager, the platform, the source path, the file name and the listener, and whichever save
 * callback fires forwards them. A failure goes to the static ShareManager.handleSaveFailed. A
 * success passes the new Uri, together with the stored fields, to shareManager.shareSavedMedia.
 */
package app.monitor;

import android.net.Uri;

import app.wrapper.MultiAdapter;


import sharing.ShareManager;

public final class SaveCallback implements art.a1.twa.SaveCallback {
  public final int kind;
  public final ShareManager shareManager;
  public final SocialApp platform;
  public final String path;
  public final String fileName;
  public final MultiAdapter listener;

  public SaveCallback(ShareManager shareManager, SocialApp platform, String path, String fileName, MultiAdapter listener, int kind) {
    this.kind = kind;
    this.shareManager = shareManager;
    this.platform = platform;
    this.path = path;
    this.fileName = fileName;
    this.listener = listener;
  }

  @Override
  public final void onMediaSaveFailed() {
    // Every value of kind reaches the same call, so the stored kind does not change the outcome.
    switch ( this.kind ) {
      case 0:
        ShareManager.handleSaveFailed(shareManager, platform, listener);
        break;
      default:
        ShareManager.handleSaveFailed(shareManager, platform, listener);
        break;
    }
  }

  @Override
  public final void onMediaSaved(Uri uri) {
    switch ( this.kind ) {
      case 0:
        // The Uri comes from the save callback and is the only argument not fixed at construction.
        shareManager.shareSavedMedia(platform, path, uri, fileName, listener);
        break;
      default:
        shareManager.shareSavedMedia(platform, path, uri, fileName, listener);
        break;
    }
  }
}
