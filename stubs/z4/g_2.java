// Stand-in for kotlin.text.StringsKt (renamed Kotlin stdlib): M is isBlank, W is slice.
package z4;

import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import w4.f_2;

public final class g_2 {
    public static boolean M(String s) {
        return StringsKt.isBlank(s);
    }

    public static String W(String s, f_2 range) {
        return StringsKt.slice(s, new IntRange(range.a, range.b));
    }
}
