// Stand-in for Google datatransport's Transport.
package transport;

import events.LogEvent;

public interface EventTransport {
    void send(LogEvent event);
}
