// Stand-in for AndroidX's show-keyboard runnable (SoftwareKeyboardControllerCompat): posted to a focused view, it opens the keyboard for it.
package compat;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class MediaSaver implements Runnable {
    public final View view;

    public MediaSaver(View view, int kind) {
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
