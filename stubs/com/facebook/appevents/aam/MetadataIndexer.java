// Stand-in for the Facebook SDK's MetadataIndexer (compile-only).
package com.facebook.appevents.aam;

public final class MetadataIndexer {
    public static void a() {
    }
}
