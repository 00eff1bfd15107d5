package billing.client;

import com.android.billingclient.api.BillingResult;

/** Callback signalling billing setup completion or service disconnection. */
public interface BillingSetupListener {

  /**
   * Called when the underlying service connection has disconnected.
   */
  void onBillingServiceDisconnected();

  /**
   * Called when client setup finishes.
   *
   * @param result Result of the setup attempt.
   */
  void onBillingSetupFinished(BillingResult result);
}
