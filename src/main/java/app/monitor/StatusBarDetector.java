/*
 * Picks light or dark status bar styling from what a WebView shows at its top. Insets reported for
 * the decor view set the bar heights. processPicture renders a captured Picture into a bitmap,
 * averageColor averages its top statusBarHeight rows, and the luminance of that average decides
 * what applyStatusBarStyle applies. lightStatusBarApplied remembers the last applied value, so
 * repeated passes with the same result change nothing.
 */
package app.monitor;

import callbacks.InsetsListener;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

public final class StatusBarDetector {
  public final WebView webView;
  public final Window window;
  public final Context context;
  /**
   * The defaults of 100 hold until the insets callback reports; a setup failure sets 60 and 40
   * instead.
   */
  public int statusBarHeight = 100;
  public int navigationBarHeight = 100;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final DetectTask detectTask = new DetectTask(this, 0);
  /**
   * Null until the first style is applied; afterwards it holds the last argument given to
   * applyStatusBarStyle, where true means light status bar styling.
   */
  public Boolean lightStatusBarApplied = null;

  public StatusBarDetector(WebView webView, Window window, Context context, View decorView) {
    if (webView != null && window != null && context != null && decorView != null) {
      this.webView = webView;
      this.window = window;
      this.context = context;

      try {
        InsetsConsumer insetsConsumer = new InsetsConsumer(this);
        this.setupInsetsListener( decorView, insetsConsumer);
      } catch (Exception e) {
        Log.e("WebViewStatusBarColorDetector", "Error initializing WebViewStatusBarColorDetector: " + e.getMessage(), e);
        this.statusBarHeight = 60;
        this.navigationBarHeight = 40;
      }

    } else {
      throw new IllegalArgumentException("All parameters must be non-null");
    }
  }

  public final void setupInsetsListener(View rootView, InsetsConsumer onInsetsChanged) {
    try {
      InsetsListener listener = new InsetsListener(this, 1, onInsetsChanged);
      ViewCompat.setOnApplyWindowInsetsListener(rootView, listener);
      ViewCompat.requestApplyInsets(rootView);
    } catch (Exception e) {
      Log.e("WebViewStatusBarColorDetector", "Error setting up window insets listener: " + e.getMessage(), e);
      // A failure feeds the same fallback through the consumer, so statusBarHeight becomes 60 and
      // navigationBarHeight becomes 40.
      onInsetsChanged.accept(60, 40);
    }

  }

  public final void processPicture(Picture picture) {
    try {
      int width = picture.getWidth();
      int height = picture.getHeight();
      if (width > 0 && height > 0) {
        // The 4096 cap bounds the ARGB_8888 bitmap to at most 4096 x 4096 x 4 = 67,108,864 bytes.
        if (width <= 4096 && height <= 4096) {
          Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          if (bitmap == null) {
            Log.w("WebViewStatusBarColorDetector", "Failed to create bitmap");
            return;
          }

          Canvas canvas = new Canvas(bitmap);
          picture.draw(canvas);
          if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            // A page shorter than the sample strip is skipped rather than averaged over fewer
            // rows.
            if (bitmap.getHeight() < this.statusBarHeight) {
              return;
            }

            int topStrip = averageColor(bitmap.getWidth(), this.statusBarHeight, bitmap);
            int red = Color.red(topStrip);
            int green = Color.green(topStrip);
            int blue = Color.blue(topStrip);
            // The weights give perceived brightness from 0 to 255, and the page counts as dark
            // when luminance is at most 127.5. White gives 255, so the page is light and
            // applyStatusBarStyle(true) is called. Black gives 0, so the page is dark and false is
            // passed. A failed average of -1 is opaque white as a color, so it also counts as
            // light.
            double luminance = 0.299 * red + 0.587 * green + 0.114 * blue;
            boolean isDark = 1.0 - luminance / 255.0 >= 0.5;
            this.applyStatusBarStyle(!isDark);
            Log.i("WebViewStatusBarColorDetector", "Top avg color: #" + Integer.toHexString(topStrip) + " isDark: " + isDark);
            bitmap.recycle();
            return;
          }

          return;
        }

        Log.w("WebViewStatusBarColorDetector", "Picture too large: " + width + "x" + height);
        return;
      }

      Log.w("WebViewStatusBarColorDetector", "Invalid picture dimensions: " + width + "x" + height);
    } catch (Exception e) {
      Log.e("WebViewStatusBarColorDetector", "Error in processPicture: " + e.getMessage(), e);
    }

  }

  /**
   * Averages a grid sampled every 10 pixels from the top-left corner. It returns -1 when the
   * bitmap is recycled, the area is empty or larger than the bitmap, nothing was sampled, or an
   * exception occurs. For width 1080 and height 100, x runs 0 to 1070 and y runs 0 to 90, giving
   * 1080 samples.
   */
  public static int averageColor(int width, int height, Bitmap bitmap) {
    try {
      if (bitmap.isRecycled()) {
        return -1;
      } else if (width > 0 && height > 0) {
        if (width <= bitmap.getWidth() && height <= bitmap.getHeight()) {
          long rSum = 0L;
          long gSum = 0L;
          long bSum = 0L;
          int count = 0;

          // Samples every 10th pixel in both directions
          for(int x = 0; x < width; x += 10) {
            for(int y = 0; y < height; y += 10) {
              if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
                int color = bitmap.getPixel(x, y);
                rSum += (long)Color.red(color);
                gSum += (long)Color.green(color);
                bSum += (long)Color.blue(color);
                ++count;
              }
            }
          }

          if (count == 0) {
            return -1;
          } else {
            int r = (int)(rSum / (long)count);
            int g = (int)(gSum / (long)count);
            int b = (int)(bSum / (long)count);
            // Averages of values in 0 to 255 already lie in that range; Color.rgb sets alpha to
            // 255.
            r = Math.max(0, Math.min(255, r));
            g = Math.max(0, Math.min(255, g));
            b = Math.max(0, Math.min(255, b));
            return Color.rgb(r, g, b);
          }
        } else {
          return -1;
        }
      } else {
        return -1;
      }
    } catch (Exception e) {
      Log.e("WebViewStatusBarColorDetector", "Error in getAverageColor: " + e.getMessage(), e);
      return -1;
    }
  }

  public final void applyStatusBarStyle(boolean lightStatusBar) {
    // The window is touched only on the first call or when the value differs from the last one
    // applied.
    if (this.lightStatusBarApplied == null || this.lightStatusBarApplied != lightStatusBar) {
      this.lightStatusBarApplied = lightStatusBar;
      WindowInsetsControllerCompat.Impl insetsController;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        View decorView = this.window.getDecorView();
        SoftwareKeyboardControllerCompat keyboardController = new SoftwareKeyboardControllerCompat(decorView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          android.view.WindowInsetsController controller = this.window.getInsetsController();
          WindowInsetsControllerCompat.Impl30 controllerImpl = new WindowInsetsControllerCompat.Impl30(controller, keyboardController);
          insetsController = controllerImpl;
          controllerImpl.window = this.window;
        } else {
          insetsController = new WindowInsetsControllerCompat.Impl20(this.window, keyboardController);
        }
        insetsController.setAppearanceLightStatusBars(lightStatusBar);
      } else {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (lightStatusBar) {
          // View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR darkens the status bar icons. Masking with its
          // complement clears only that bit and leaves the other flags unchanged.
          flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
          flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        decorView.setSystemUiVisibility(flags);
      }

    }
  }
}
