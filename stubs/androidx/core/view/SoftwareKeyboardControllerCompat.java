// Stand-in for AndroidX SoftwareKeyboardControllerCompat: wraps the decor view.
package androidx.core.view;

import android.view.View;

public class SoftwareKeyboardControllerCompat {
    public final View view;

    public SoftwareKeyboardControllerCompat(View view) {
        this.view = view;
    }
}
