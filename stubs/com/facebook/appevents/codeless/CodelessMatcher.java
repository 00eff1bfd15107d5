// Stand-in for the Facebook SDK's CodelessMatcher (compile-only).
package com.facebook.appevents.codeless;

public class CodelessMatcher {
    public static void a(CodelessMatcher matcher) {
    }
}
