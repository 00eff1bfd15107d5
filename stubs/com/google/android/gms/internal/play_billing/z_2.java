// Stand-in for Material's theme-attribute resolver (MaterialAttributes.resolve / resolveOrThrow).
package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.util.TypedValue;

public final class z_2 {
    public static TypedValue w(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attrResId, value, true) ? value : null;
    }

    public static TypedValue y(int attrResId, Context context, String component) {
        TypedValue value = w(context, attrResId);
        if (value == null) {
            throw new IllegalArgumentException(component + " has no value for attribute " + attrResId);
        }
        return value;
    }
}
