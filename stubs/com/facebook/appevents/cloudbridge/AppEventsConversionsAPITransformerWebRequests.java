// Stand-in for the Facebook SDK's conversions-API request transformer (compile-only).
package com.facebook.appevents.cloudbridge;

import core.ConfigSnapshot;

public final class AppEventsConversionsAPITransformerWebRequests {
    public static void a(ConfigSnapshot snapshot) {
    }
}
