// Stand-in for the Facebook SDK's AppEventsLoggerUtility (compile-only).
package com.facebook.appevents.internal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sdkutil.AttributionIds;

public final class AppEventsLoggerUtility {
    public enum GraphAPIActivityType { MOBILE_INSTALL_EVENT }

    public static JSONObject getJSONObjectForGraphAPICall(GraphAPIActivityType type, AttributionIds ids,
            String anonymousId, boolean limitEventUsage, Context context) throws JSONException {
        // Empty JSON; the SDK's carries event and attribution fields.
        return new JSONObject();
    }
}
