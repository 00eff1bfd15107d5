// Stand-in for a Firebase/Play-services measurement internal (measurement utils).
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.L_2;

public class MeasurementUtils {
    public Object sanitizeValue(String name, Object value) {
        return value;
    }

    public void putValue(String name, Bundle bundle, Object value) {}

    public void returnString(String value, L_2 receiver) {}

    public EventParcel createEvent(String appId, String name, Bundle params, String origin, long time, boolean b) {
        return new EventParcel(name, new EventParams(params), origin, time);
    }
}
