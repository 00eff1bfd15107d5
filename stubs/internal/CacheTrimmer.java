// Stand-in for an SDK-internal file cache's trimmer state (compile-only).
package internal;

import java.io.File;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class CacheTrimmer {
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    public boolean trimPending;
    public File directory;
}
