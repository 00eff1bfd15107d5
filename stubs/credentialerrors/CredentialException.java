// Stand-in for the Credential Manager's GetCredentialException (message and error type).
package credentialerrors;

import credentialtypes.CredentialType;

public class CredentialException extends Exception {
    public CredentialException(String message, int type) {
        super(message);
    }

    public CredentialException(CredentialType type, String message) {
        super(message);
    }
}
