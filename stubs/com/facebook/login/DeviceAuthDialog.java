// Stand-in for the Facebook SDK's DeviceAuthDialog (compile-only).
package com.facebook.login;

public class DeviceAuthDialog {
    public static void o(DeviceAuthDialog dialog) {
    }
}
