// Stand-in for the Credential Manager's credential error type.
package credentialtypes;

public class CredentialType {
}
