// Stand-in for Play Billing's service response checker (compile-only).
package responses;

import android.os.Bundle;

import billing.client.BillingResults;
import billing.client.ResponseCheck;

public final class ResponseParser {
    public static ResponseCheck check(Bundle response, String operation) {
        ResponseCheck check = new ResponseCheck();
        check.result = response == null || response.getInt("responseCode") != 0 ? BillingResults.INTERNAL_ERROR : BillingResults.OK;
        return check;
    }
}
