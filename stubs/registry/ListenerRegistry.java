// Stand-in for a Facebook SDK listener registry (compile-only).
package registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ListenerRegistry {
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onResult(boolean success);
    }
}
