/*
 * Receives the status bar and navigation bar heights from the insets listener and stores them on
 * the detector, with negatives clamped to zero.
 */
package app.monitor;

import java.util.function.BiConsumer;

public final class InsetsConsumer implements BiConsumer {
  public final StatusBarDetector detector;

  public InsetsConsumer(StatusBarDetector detector) {
    this.detector = detector;
  }

  @Override
  public final void accept(Object statusBarValue, Object navigationBarValue) {
    // Casting and unboxing throw if either value is null or is not an Integer.
    Integer statusBarHeight = (Integer)statusBarValue;
    Integer navigationBarHeight = (Integer)navigationBarValue;
    StatusBarDetector target = this.detector;
    target.statusBarHeight = Math.max(0, statusBarHeight);
    target.navigationBarHeight = Math.max(0, navigationBarHeight);
  }
}
