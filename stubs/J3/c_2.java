// Stand-in for AndroidX SoftwareKeyboardControllerCompat: wraps the decor view.
package J3;

import android.view.View;

public class c_2 {
    public final View view;

    public c_2(View view) {
        this.view = view;
    }
}
