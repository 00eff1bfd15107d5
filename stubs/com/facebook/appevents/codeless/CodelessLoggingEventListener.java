// Stand-in for the Facebook SDK's CodelessLoggingEventListener (compile-only).
package com.facebook.appevents.codeless;

import android.os.Bundle;

public final class CodelessLoggingEventListener {
    public static void a(Bundle parameters, String eventName) {
    }
}
