/*
 * Collects a response code and a debug message, then copies both into a new BillingResult on each
 * toBillingResult call.
 */
package billing.client;

import com.android.billingclient.api.BillingResult;

public final class BillingResultBuilder {
  public int responseCode;

  public String debugMessage;

  public final BillingResult toBillingResult() {
    BillingResult result = new BillingResult();
    BillingResult.zzb(result, responseCode);
    BillingResult.zza(result, debugMessage);
    return result;
  }
}
