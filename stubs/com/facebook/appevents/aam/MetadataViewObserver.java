// Stand-in for the Facebook SDK's MetadataViewObserver (compile-only).
package com.facebook.appevents.aam;

import android.view.View;

public class MetadataViewObserver {
    public static void a(View view, MetadataViewObserver observer) {
    }
}
