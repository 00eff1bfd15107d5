// Stand-in for an obfuscated library error reporter: e(t) reports a failure that was already answered.
package android.support.v4.media;

import android.util.Log;

public final class a_2 {
    public static void e(Throwable t) {
        Log.w("a_2", "Unhandled failure", t);
    }
}
