/*
 * Runs a status bar color check in two steps. Kind 0 posts a kind 1 task onto the WebView's queue,
 * and kind 1 captures the page and hands the picture to the detector.
 */
package app.monitor;

import android.graphics.Picture;
import android.util.Log;

public final class DetectTask implements Runnable {
  public final int kind;
  public final StatusBarDetector detector;

  public DetectTask(StatusBarDetector detector, int kind) {
    this.kind = kind;
    this.detector = detector;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        StatusBarDetector target = this.detector;
        DetectTask captureTask = new DetectTask(target, 1);
        target.webView.post(captureTask);
        break;
      default:
        target = this.detector;

        try {
          Picture picture = target.webView.capturePicture();
          // A null capture is skipped, and any exception is only logged, so a failed pass leaves
          // the current style in place.
          if (picture != null) {
            target.processPicture(picture);
          }
        } catch (Exception e) {
          Log.e("WebViewStatusBarColorDetector", "Error in doDetect: " + e.getMessage(), e);
        }
    }
  }
}
