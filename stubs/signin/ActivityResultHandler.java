// Stand-in for the Credential Manager's hidden-activity result controller (the credential request's state).
package signin;

import android.content.Context;
import android.os.CancellationSignal;

import credential.CredentialCallback;
import credential.CredentialResponse;

import java.util.concurrent.Executor;

public class ActivityResultHandler {
    public Context context;
    public CancellationSignal cancellationSignal;
    public Executor executor;
    public CredentialCallback callback;

    public static void runUnlessCancelled(CancellationSignal signal, Runnable task) {
        if (signal == null || !signal.isCanceled()) {
            task.run();
        }
    }

    public Executor getExecutor() {
        return executor;
    }

    public CredentialCallback getCallback() {
        return callback;
    }

    public CredentialResponse toResponse(Object credential) {
        return (CredentialResponse) credential;
    }
}
