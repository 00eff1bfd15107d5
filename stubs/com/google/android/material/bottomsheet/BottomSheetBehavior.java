// Stand-in for Material BottomSheetBehavior: B(int) sets the sheet's state.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    public int state;

    public void B(int state) {
        this.state = state;
    }
}
