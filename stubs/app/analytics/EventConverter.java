// Stand-in for a Firebase/Play-services measurement internal (event converter).
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.F0_2;
import com.google.android.gms.internal.measurement.b_2;

import java.util.HashMap;

public class EventConverter {
    public void setParamValue(F0_2 param, Object value) {}

    public HashMap bundleToMap(Bundle bundle, boolean b) {
        return new HashMap();
    }

    public EventParcel toEvent(b_2 event) {
        return null;
    }
}
