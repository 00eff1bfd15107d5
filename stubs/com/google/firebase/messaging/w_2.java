// Stand-in for FCM's WakeLockHolder: starts the service.
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class w_2 {
    public static ComponentName a(Context context, Intent intent) {
        return context.startService(intent);
    }
}
