// Stand-in for the Credential Manager's ClearCredentialUnknownException.
package common;

public class ErrorDetails extends Exception {
    public ErrorDetails(String message) {
        super(message);
    }
}
