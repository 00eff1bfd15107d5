// Stand-in for AndroidX WindowInsetsControllerCompat.Impl30: light status bar through the platform controller.
package T;

import android.view.Window;
import android.view.WindowInsetsController;

import H0.a_2;
import J3.c_2;

public class z0_2 extends a_2 {
    public final WindowInsetsController controller;
    public Window d;

    public z0_2(WindowInsetsController controller, c_2 keyboardController) {
        this.controller = controller;
    }

    @Override
    public void n(boolean lightStatusBar) {
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        controller.setSystemBarsAppearance(lightStatusBar ? light : 0, light);
    }
}
