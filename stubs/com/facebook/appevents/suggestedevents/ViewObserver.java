// Stand-in for the Facebook SDK's suggested-events ViewObserver (compile-only).
package com.facebook.appevents.suggestedevents;

public class ViewObserver {
    public static void a(ViewObserver observer) {
    }
}
