// Stand-in for Google datatransport's Event: a payload and its priority.
package events;

import com.google.android.gms.internal.play_billing.N0_2;

public final class LogEvent {
    public final N0_2 payload;
    public final EventPriority priority;

    public LogEvent(N0_2 payload, EventPriority priority) {
        this.payload = payload;
        this.priority = priority;
    }
}
