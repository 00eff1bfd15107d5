/*
 * Receives billing results and reports them to the page by scheduling a JsCallTask on the UI
 * thread. Success calls the selected page function with the order id and the product id. Failure
 * calls the same function with an empty first argument followed by those two ids, so the page
 * tells the cases apart by argument position.
 */
package art.a1.twa;

import android.util.Log;

import app.monitor.DispatchTask;

import com.android.billingclient.api.BillingResult;

public final class PurchaseCallback implements BillingManager.BillingCallback {
    public final MainActivity activity;

    public PurchaseCallback(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onPurchaseSuccess(String orderID, String productId, String productType) {
        // productType must be non-null. "onetime" selects the one-time handler, and every other
        // value selects the general one.
        String callbackFunction;
        if (productType.equals("onetime")) {
            callbackFunction = "handleGooglePlayOnetimePaymentCallback";
        } else {
            callbackFunction = "handleGooglePlayPaymentCallback";
        }
        JsCallTask task = new JsCallTask(this, callbackFunction, orderID, productId, 0);
        activity.runOnUiThread(task);
    }

    @Override
    public final void onPurchaseFailure(String orderId, String productId, String productType) {
        Log.e("MainActivity", "OrderId " + orderId + " Google play failed");
        String callbackFunction;
        if (productType.equals("onetime")) {
            callbackFunction = "handleGooglePlayOnetimePaymentCallback";
        } else {
            callbackFunction = "handleGooglePlayPaymentCallback";
        }
        // Mode 1 makes JsCallTask put an empty string before orderId and productId.
        JsCallTask task = new JsCallTask(this, callbackFunction, orderId, productId, 1);
        activity.runOnUiThread(task);
    }

    @Override
    public final void onPurchaseFailure(String orderId, String productId, BillingResult billingResult, String callbackType) {
        // Reports to the page exactly as the three-argument overload does, then posts a
        // DispatchTask carrying the BillingResult on the UI thread.
        onPurchaseFailure(orderId, productId, callbackType);
        DispatchTask task = new DispatchTask(this, 10, billingResult);
        activity.runOnUiThread(task);
    }
}
