// Stand-in for AndroidX ContextCompat.getColor.
package compat;

import android.content.Context;

public final class ColorResolver {
    /**
     * Calls Context.getColor on every API level, unlike AndroidX, which falls back to
     * Resources.getColor below API 23.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
