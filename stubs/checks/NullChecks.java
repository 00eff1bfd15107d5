// Stand-in for kotlin.jvm.internal.Intrinsics (renamed Kotlin stdlib): null checks and int compare.
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unlike Kotlin's Intrinsics, name precedes value; each call swaps them.
 */
public final class NullChecks {
    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpression(String name, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, name);
    }

    public static void checkNotNull(String name, Object value) {
        Intrinsics.checkNotNull(value, name);
    }

    public static int compare(int a, int b) {
        return Intrinsics.compare(a, b);
    }
}
