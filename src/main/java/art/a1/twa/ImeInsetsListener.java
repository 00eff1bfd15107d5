/*
 * Pads the view's bottom by the keyboard inset so content stays above the on-screen keyboard; the
 * other sides are reset to zero padding.
 */
package art.a1.twa;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * IME 窗口边衬监听器
 */
public final class ImeInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
        view.setPadding(0, 0, 0, imeInsets.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
