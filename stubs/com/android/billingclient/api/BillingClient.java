// Stand-in for Play Billing's BillingClient: the client API BillingManager calls (the store is billing.client.BillingClientImpl).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import billing.client.BillingClientBuilder;
import billing.client.BillingFlowParams;
import billing.client.BillingSetupListener;
import billing.client.ProductDetailsResponseListener;
import billing.client.PurchasesResponseListener;
import billing.client.QueryProductDetailsParams;
import billing.client.QueryPurchasesParams;

/**
 * No acknowledgePurchase or consumeAsync, unlike Play Billing's client.
 */
public abstract class BillingClient {

    /**
     * Only two codes exist here; Play Billing defines more, such as ITEM_ALREADY_OWNED (7).
     */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static BillingClientBuilder newBuilder(Context context) {
        return new BillingClientBuilder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingSetupListener listener);

    public abstract void endConnection();

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
}
