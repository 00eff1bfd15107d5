/*
 * Wraps one collaborator held in delegate and uses it two ways. isRtl treats it as a text
 * direction algorithm and finds the first strongly directional character. log treats it as an
 * event transport and sends events at default priority. initFailed is both the fallback direction
 * answer and a switch that turns logging off.
 */
package billing.client;

import com.google.android.gms.internal.play_billing.N0_2;
import com.google.android.gms.internal.play_billing.p_2;

/** Logs billing events and resolves the text direction of a character sequence. */
public final class BillingLogger {

  /**
   * Declared as Object, so each method casts it to the type it needs; when it is null, isRtl
   * answers with initFailed.
   */
  public Object delegate;

  public boolean initFailed;

  public BillingLogger(textdirection.DirectionAlgorithm algorithm, boolean initFailed) {
    this.delegate = algorithm;
    this.initFailed = initFailed;
  }

  public boolean getInitFailed() {
    return initFailed;
  }

  public boolean isRtl(CharSequence text, int length) {
    // Requires non-null text and 0 ≤ length ≤ text.length(); only the first length characters are
    // scanned.
    if (text == null || length < 0 || text.length() - length < 0) {
      throw new IllegalArgumentException();
    }
    if ((textdirection.DirectionAlgorithm) delegate == null) {
      return getInitFailed();
    }
    // 0: right-to-left, 1: left-to-right, 2: not yet determined
    int state = 2;
    // The scan stops at the first strong character. For "abc", 'a' has directionality 0, so state
    // becomes 1 and the result is false. "123" has no strong character, so initFailed decides.
    for (int index = 0; index < length && state == 2; index++) {
      byte directionality = Character.getDirectionality(text.charAt(index));
      BillingLogger defaultInstance = textdirection.DirectionHeuristics.defaultInstance;
      switch (directionality) {
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
          state = 1;
          break;
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
          state = 0;
          break;
        default:
          state = 2;
          break;
      }
    }
    if (state == 0) {
      return true;
    }
    if (state == 1) {
      return false;
    }
    return getInitFailed();
  }

  public void log(N0_2 eventProto) {
    // When initFailed is set, nothing is sent and only a skip message is emitted.
    if (initFailed) {
      p_2.g("BillingLogger", "Skipping logging since initialization failed.");
      return;
    }
    try {
      ((transport.EventTransport) delegate)
          .send(new events.LogEvent(eventProto, events.EventPriority.DEFAULT));
    } catch (Throwable t) {
      // Any Throwable from building or sending the event is swallowed, so logging never propagates
      // a failure to the caller.
      p_2.g("BillingLogger", "logging failed.");
    }
  }

  public BillingLogger() {}
}
