// Stand-in for the Credential Manager's controller constants (request code, retryable status codes).
package signincodes;

import java.util.Set;

public class ActivityRequestCodes {
    public static final Set<Integer> interruptedStatusCodes = Set.of(7, 20);
    public static final int requestCode = 1;
}
