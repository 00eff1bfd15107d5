// Stand-in for the Facebook SDK's ToolTipPopup (compile-only).
package com.facebook.login.widget;

public class ToolTipPopup {
    public static void b(ToolTipPopup popup) {
    }
}
