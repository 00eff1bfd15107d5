// Stand-in for AndroidX ViewCompat.requestApplyInsets.
package T;

import android.view.View;

public final class G_2 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
