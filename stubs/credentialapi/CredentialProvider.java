// Stand-in for the Credential Manager's CredentialProvider interface.
package credentialapi;

import android.content.Context;
import android.os.CancellationSignal;

import credential.CredentialCallback;

import java.util.concurrent.Executor;

public interface CredentialProvider {
    /**
     * Declares only onGetCredential; the library interface also has isAvailableOnDevice,
     * onCreateCredential and onClearCredential.
     */
    void onGetCredential(Context context, CredentialRequest request, CancellationSignal signal, Executor executor, CredentialCallback callback);
}
