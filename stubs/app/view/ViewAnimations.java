// Stand-in for a Material motion internal (applies an animation to a view).
package app.view;

import android.view.View;

import com.google.android.gms.internal.measurement.c1_2;

public final class ViewAnimations {
    public static void apply(View view, c1_2 animation) {}
}
