// Stand-in for the Credential Manager's GetCredentialProviderConfigurationException.
package credentialerrors;

public class CredentialConfigurationError extends Exception {
    public final String type;

    public CredentialConfigurationError(String type, String message, boolean unused) {
        super(message);
        this.type = type;
    }
}
