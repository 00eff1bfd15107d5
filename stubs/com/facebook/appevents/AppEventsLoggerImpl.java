// Stand-in for the Facebook SDK's AppEventsLoggerImpl and its companions (compile-only).
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLoggerImpl {
    public static final class Companion {
        public static void a() {
        }

        public static void b(Context context, AppEventsLoggerImpl logger) {
        }
    }

    public static final class Companion_2 {
        public static String getInstallReferrer() {
            return null;
        }
    }
}
