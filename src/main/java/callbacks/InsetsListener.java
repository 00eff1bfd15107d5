/*
 * Window-insets listener of the status bar detector: reports the status-bar top and the
 * navigation-bar bottom to the consumer, which stores them as the detector's sample height and
 * width. The insets are returned unconsumed.
 */
package callbacks;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import app.monitor.InsetsConsumer;
import app.monitor.StatusBarDetector;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final InsetsConsumer consumer;

    public InsetsListener(StatusBarDetector detector, int kind, InsetsConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets statusBars = insets.getInsets(WindowInsets.Type.statusBars());
            Insets navigationBars = insets.getInsets(WindowInsets.Type.navigationBars());
            consumer.accept(statusBars.top, navigationBars.bottom);
        } else {
            consumer.accept(insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
