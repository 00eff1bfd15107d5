// Stand-in for AndroidX ViewCompat's static view map (only read).
package T;

import java.util.WeakHashMap;

public final class T_2 {
    public static WeakHashMap a = new WeakHashMap();
}
