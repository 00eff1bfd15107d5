// Stand-in for the Facebook SDK's NativeAppLoginMethodHandler (compile-only).
package com.facebook.login;

import android.os.Bundle;

public class NativeAppLoginMethodHandler {
    public static void a(NativeAppLoginMethodHandler handler, LoginClient.Request request, Bundle values) {
    }
}
