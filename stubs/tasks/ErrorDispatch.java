// Stand-in for the Credential Manager's error-delivery runnable: hands the error to the callback on the executor.
package tasks;

import credential.CredentialCallback;
import credentialerrors.CredentialException;

import java.util.concurrent.Executor;

public class ErrorDispatch implements Runnable {
    private final Executor executor;
    private final CredentialCallback callback;
    private final CredentialException error;

    public ErrorDispatch(Executor executor, CredentialCallback callback, CredentialException error, int kind) {
        this.executor = executor;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        executor.execute(() -> callback.onError(error));
    }
}
