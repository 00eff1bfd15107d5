// Stand-in for AndroidX ResourcesCompat.FontCallback.
package font;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
