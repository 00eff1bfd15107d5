// Stand-in for Material SideSheetBehavior: drag helper, state and settle step.
package com.google.android.material.sidesheet;

import drag.ViewDragHelper;

public class SideSheetBehavior {
    public ViewDragHelper i;
    public int h;

    public void r(int state) {
        this.h = state;
    }
}
