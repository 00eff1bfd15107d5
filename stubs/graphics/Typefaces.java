// Stand-in for AndroidX TypefaceCompat: no downloadable fonts here.
package graphics;

import android.content.Context;
import android.graphics.Typeface;

import fonts.FontResult;

public final class Typefaces {
    public static final Impl impl = new Impl();

    public static class Impl {
        public Typeface createFromFontInfo(Context context, FontResult[] fonts, int style) {
            return null;
        }
    }
}
