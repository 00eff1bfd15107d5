// Stand-in for kotlin.SynchronizedLazyImpl (renamed Kotlin stdlib; compile-only).
package lazy;

import functions.Initializer;

public final class SynchronizedLazyValue {
    public SynchronizedLazyValue(Initializer initializer) {
    }
}
