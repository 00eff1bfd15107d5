// Stand-in for Material TextInputLayout: its inner view d.
package com.google.android.material.textfield;

import android.view.View;

public class TextInputLayout {
    public View d;
}
