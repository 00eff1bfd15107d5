// Stand-in for a Material motion internal (applies an animation to a view).
package app.view;

import android.view.View;

import art.a1.twa.MultiCallback;

public final class ViewAnimations {
    public static void apply(View view, MultiCallback animation) {}
}
