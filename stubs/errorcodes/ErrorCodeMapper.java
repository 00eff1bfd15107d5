// Stand-in for Play Billing's response-code to log-reason mapping (compile-only).
package errorcodes;

public final class ErrorCodeMapper {
    public static int toReason(int billingResponseCode) {
        return billingResponseCode;
    }
}
