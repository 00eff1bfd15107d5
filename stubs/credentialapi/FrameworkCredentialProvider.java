// Stand-in for the Credential Manager's platform provider (with Google's ID-token provider behind it): it answers,
// on the executor it is handed, a Google ID-token credential for idToken, else error, else "no credentials".
package credentialapi;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import credential.CredentialCallback;
import credential.CredentialResponse;
import credentialerrors.CredentialException;

import java.util.concurrent.Executor;

public class FrameworkCredentialProvider implements CredentialProvider {
    /** The signed-in account's ID token a run or test gives; none by default. */
    public static String idToken;
    /** The error to answer when no idToken is given (e.g. the user's cancel); none by default. */
    public static Exception error;

    public FrameworkCredentialProvider(Context context) {
    }

    public boolean isAvailableOnDevice() {
        return ProviderFactory.available;
    }

    @Override
    public void onGetCredential(Context context, CredentialRequest request, CancellationSignal signal, Executor executor, CredentialCallback callback) {
        String token = idToken;
        Exception failure = error;
        executor.execute(() -> {
            if (token == null) {
                callback.onError(failure != null ? failure : new CredentialException("No credentials available", 6));
                return;
            }
            Bundle data = new Bundle();
            data.putString(CredentialResponse.KEY_ID_TOKEN, token);
            callback.onResult(new CredentialResponse(CredentialResponse.TYPE_GOOGLE_ID_TOKEN, data));
        });
    }
}
