/*
 * Creates named threads on top of the platform's default factory, in one of two ways. Kind 0 names
 * threads PlayBillingLibrary-1, -2 and so on from an atomic counter, so names stay distinct when
 * threads are made concurrently. Kind 1 wraps each runnable in a BackgroundRunnable and gives
 * every thread the same fixed name.
 */
package billing.client;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayBillingThreadFactory implements ThreadFactory {
    public final int kind;
    public final ThreadFactory delegate;
    /**
     * Holds the AtomicInteger counter for kind 0 or the thread name String for kind 1; both are
     * Serializable, so one field serves either kind.
     */
    public final Serializable value;

    public PlayBillingThreadFactory() {
        this.kind = 0;
        this.delegate = Executors.defaultThreadFactory();
        this.value = new AtomicInteger(1);
    }

    public PlayBillingThreadFactory(String threadName) {
        this.kind = 1;
        this.delegate = Executors.defaultThreadFactory();
        this.value = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0: {
                AtomicInteger counter = (AtomicInteger) this.value;
                Thread thread = this.delegate.newThread(runnable);
                StringBuilder sb = new StringBuilder("PlayBillingLibrary-");
                sb.append(counter.getAndIncrement());
                thread.setName(sb.toString());
                return thread;
            }
            default: {
                threading.BackgroundRunnable backgroundRunnable = new threading.BackgroundRunnable(runnable, 1);
                Thread thread = this.delegate.newThread(backgroundRunnable);
                thread.setName((String) value);
                return thread;
            }
        }
    }
}
