// Stand-in for the Facebook SDK's CustomTabLoginMethodHandler (compile-only).
package com.facebook.login;

import android.os.Bundle;

public class CustomTabLoginMethodHandler {
    public static void a(CustomTabLoginMethodHandler handler, LoginClient.Request request, Bundle values) {
    }
}
