// Stand-in for AndroidX WindowInsetsControllerCompat.Impl20: light status bar through the decor's UI flags (below API 30).
package T;

import android.view.View;
import android.view.Window;

import H0.a_2;
import J3.c_2;

public class x0_2 extends a_2 {
    public final Window window;

    public x0_2(Window window, c_2 keyboardController) {
        this.window = window;
    }

    @Override
    public void n(boolean lightStatusBar) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(lightStatusBar ? flags | light : flags & ~light);
    }
}
