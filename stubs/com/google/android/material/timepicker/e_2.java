// Stand-in for a Material time-picker internal.
package com.google.android.material.timepicker;

public class e_2 {
    public void m() {
    }
}
