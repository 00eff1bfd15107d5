// Stand-in for the Credential Manager's CredentialManagerCallback: onResult gets the result, onError the error.
package credential;

public interface CredentialCallback {
    void onError(Object error);

    void onResult(Object response);
}
