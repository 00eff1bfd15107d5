/*
 * Bridges the result of a media save back into sharing. The constructor captures the sharer, the
 * request, the source path, the file name and the listener, and whichever save callback fires
 * forwards them. A failure goes to the static ShareManager.handleSaveFailed. A success passes the
 * new Uri, together with the stored fields, to saver.shareSavedMedia.
 */
package app.monitor;

import android.net.Uri;

import app.wrapper.MultiAdapter;


import sharing.ShareManager;

public final class SaveCallback implements art.a1.twa.SaveCallback {
  public final int kind;
  public final ShareManager saver;
  public final SocialApp request;
  public final String path;
  public final String fileName;
  public final MultiAdapter listener;

  public SaveCallback(ShareManager saver, SocialApp request, String path, String fileName, MultiAdapter listener, int kind) {
    this.kind = kind;
    this.saver = saver;
    this.request = request;
    this.path = path;
    this.fileName = fileName;
    this.listener = listener;
  }

  @Override
  public final void onMediaSaveFailed() {
    // Every value of kind reaches the same call, so the stored kind does not change the outcome.
    switch ( this.kind ) {
      case 0:
        SocialApp request = this.request;
        MultiAdapter listener = this.listener;
        ShareManager.handleSaveFailed(saver, request, listener);
        break;
      default:
        request = this.request;
        listener = this.listener;
        ShareManager.handleSaveFailed(saver, request, listener);
        break;
    }
  }

  @Override
  public final void onMediaSaved(Uri uri) {
    switch ( this.kind ) {
      case 0:
        SocialApp request = this.request;
        String fileName = this.fileName;
        MultiAdapter listener = this.listener;
        // The Uri comes from the save callback and is the only argument not fixed at construction.
        saver.shareSavedMedia(request, path, uri, fileName, listener);
        break;
      default:
        request = this.request;
        fileName = this.fileName;
        listener = this.listener;
        saver.shareSavedMedia(request, path, uri, fileName, listener);
        break;
    }
  }
}
