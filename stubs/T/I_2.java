// Stand-in for AndroidX ViewCompat.setOnApplyWindowInsetsListener.
package T;

import android.view.View;

import callbacks.InsetsListener;

public final class I_2 {
    public static void u(View view, InsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
