// Stand-in for a Firebase/Play-services measurement internal (event service).
package app.analytics;

import android.os.Bundle;

public class EventService {
    public MeasurementEngine engine;
    public Object host;

    public void dispatchEvent(EventParcel event, AppMetadata metadata) {}

    public void logEvent(String origin, String name, Bundle params, boolean b1, boolean b2, long time) {}

    public void setUserProperty(long time, Object value, String origin, String name) {}

    public void logEventAt(long time, Bundle params, String origin, String name) {}
}
