// Stand-in for kotlin.text.StringsKt (renamed Kotlin stdlib): startsWith, also at an index.
package text;

import kotlin.text.StringsKt;

public final class StringMatch {
    public static boolean regionMatchesAt(String s, String prefix, int start, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, start, ignoreCase);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }
}
