// Stand-in for an immutable-list helper (ImmutableList.of).
package collect;

import java.util.List;

public final class ListUtil {
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return List.of(items);
    }
}
