/*
 * Receives a height and width pair from the insets listener and stores them on the detector as its
 * sample size, with negatives clamped to zero.
 */
package app.monitor;

import java.util.function.BiConsumer;

public final class InsetsConsumer implements BiConsumer {
  public final StatusBarDetector detector;

  public InsetsConsumer(StatusBarDetector detector) {
    this.detector = detector;
  }

  @Override
  public final void accept(Object heightValue, Object widthValue) {
    // Casting and unboxing throw if either value is null or is not an Integer.
    Integer height = (Integer)heightValue;
    Integer width = (Integer)widthValue;
    StatusBarDetector target = this.detector;
    target.sampleHeight = Math.max(0, height);
    target.sampleWidth = Math.max(0, width);
  }
}
