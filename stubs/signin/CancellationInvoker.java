// Stand-in for the Credential Manager's cancellation helper: runs a task unless the signal is cancelled.
package signin;

import android.os.CancellationSignal;

public class CancellationInvoker {
    public static final CancellationInvoker INSTANCE = new CancellationInvoker();

    public void invoke(CancellationSignal signal, Runnable task) {
        ActivityResultHandler.runUnlessCancelled(signal, task);
    }
}
