// Stand-in for the Facebook SDK's SuggestedEventsManager (compile-only).
package com.facebook.appevents.suggestedevents;

public final class SuggestedEventsManager {
    public static void a() {
    }
}
