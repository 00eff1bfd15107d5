// Stand-in for kotlin.text.StringsKt (renamed Kotlin stdlib): contains and indexOf(char); mask is the default-arguments mask.
package text;

import kotlin.text.StringsKt;

public final class StringSearch {
    public static boolean contains(String s, String other) {
        return StringsKt.contains(s, other, false);
    }

    public static int indexOfAny(String s, char ch, int start, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(s, ch, start, ignoreCase);
    }
}
