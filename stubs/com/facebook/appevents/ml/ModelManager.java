// Stand-in for the Facebook SDK's ModelManager (compile-only).
package com.facebook.appevents.ml;

public final class ModelManager {
    public static void a() {
    }

    public static void b() {
    }

    public static void c() {
    }
}
