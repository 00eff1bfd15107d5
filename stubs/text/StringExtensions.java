// Stand-in for kotlin.text.StringsKt (renamed Kotlin stdlib): trim.
package text;

import kotlin.text.StringsKt;

public final class StringExtensions {
    public static CharSequence trim(String s) {
        return StringsKt.trim((CharSequence) s);
    }
}
