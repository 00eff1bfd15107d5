// Stand-in for the Facebook SDK's UserDataStore (compile-only).
package com.facebook.appevents;

import android.os.Bundle;

public final class UserDataStore {
    public static void a(Bundle userData) {
    }

    public static void c() {
    }
}
