// Stand-in for the Credential Manager's CredentialManagerCallback: j gets the result, i the error.
package credential;

public interface CredentialCallback {
    void i(Object error);

    void j(Object response);
}
