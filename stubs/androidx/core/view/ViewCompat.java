// Stand-in for AndroidX ViewCompat: sets a view's insets listener and requests insets.
package androidx.core.view;

import android.view.View;

import callbacks.InsetsListener;

public final class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, InsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
