// Stand-in for AndroidX ModernAsyncTask internals: flags, the work and the result hand-off.
package async;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundTask {
    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public Work work;

    public static class Work {
        public Object execute() {
            return null;
        }
    }

    public void postResult(Object result) {
    }
}
