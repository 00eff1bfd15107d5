// Stand-in for the Facebook SDK's LoginButton (compile-only).
package com.facebook.login.widget;

import sdkutil.FetchedSettings;

public class LoginButton {
    public static void f(LoginButton button, FetchedSettings settings) {
    }

    public static void h(String toolTip, LoginButton button) {
    }
}
