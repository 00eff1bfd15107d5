// Stand-in for kotlin.collections.CollectionsKt (renamed Kotlin stdlib): G is slice.
package h4;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

import w4.f_2;

public final class h_2 {
    public static <T> List<T> G(List<T> list, f_2 range) {
        return CollectionsKt.slice(list, new IntRange(range.a, range.b));
    }
}
