// Stand-in for AndroidX ColorUtils: per-thread scratch array, alpha and compositing helpers.
package graphics;

import android.graphics.Color;

public final class ColorHelper {
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    /**
     * No range check here; AndroidX throws IllegalArgumentException for alpha outside 0 to 255.
     */
    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    public static int compositeColors(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        int a = 255 - (255 - ba) * (255 - fa) / 255;
        return Color.argb(a,
                component(Color.red(foreground), fa, Color.red(background), ba, a),
                component(Color.green(foreground), fa, Color.green(background), ba, a),
                component(Color.blue(foreground), fa, Color.blue(background), ba, a));
    }

    private static int component(int fc, int fa, int bc, int ba, int a) {
        return a == 0 ? 0 : (255 * fc * fa + bc * ba * (255 - fa)) / (a * 255);
    }
}
