// Stand-in for the Credential Manager's GetCredentialRequest: the list of credential options.
package credentialapi;

import java.util.List;

public class CredentialRequest {
    public final List<?> options;

    public CredentialRequest(List<?> options) {
        this.options = options;
    }
}
