// Stand-in for AndroidX WindowInsetsControllerCompat's implementations: light or dark status-bar styling.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    public abstract static class Impl {
        public abstract void setAppearanceLightStatusBars(boolean lightStatusBar);
    }

    /** Below API 30: light status bar through the decor's UI flags. */
    public static class Impl20 extends Impl {
        public final Window window;

        /**
         * The keyboard controller argument is ignored here, while the AndroidX class keeps it for
         * showing and hiding the soft keyboard.
         */
        public Impl20(Window window, SoftwareKeyboardControllerCompat keyboardController) {
            this.window = window;
        }

        @Override
        public void setAppearanceLightStatusBars(boolean lightStatusBar) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(lightStatusBar ? flags | light : flags & ~light);
        }
    }

    /** API 30 and above: light status bar through the platform controller. */
    public static class Impl30 extends Impl {
        public final WindowInsetsController controller;
        public Window window;

        /**
         * Here too the keyboard controller is dropped, and the window field is never set by this
         * constructor.
         */
        public Impl30(WindowInsetsController controller, SoftwareKeyboardControllerCompat keyboardController) {
            this.controller = controller;
        }

        @Override
        public void setAppearanceLightStatusBars(boolean lightStatusBar) {
            int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            controller.setSystemBarsAppearance(lightStatusBar ? light : 0, light);
        }
    }
}
