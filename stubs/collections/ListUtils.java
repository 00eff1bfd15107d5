// Stand-in for kotlin.collections.CollectionsKt (renamed Kotlin stdlib): toList.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListUtils {
    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }
}
