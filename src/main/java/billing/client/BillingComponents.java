/*
 * Holds the context plus a service client and billing manager that are set after construction;
 * volatile makes those writes visible across threads.
 */
package billing.client;

import android.content.Context;

import art.a1.twa.BillingManager;

/** Holds the context and lazily set billing collaborators. */
public final class BillingComponents {

  public volatile service.ServiceClient serviceClient;

  public volatile BillingManager billingManager;

  public final Context context;

  public BillingComponents(Context context) {
    this.context = context;
  }
}
