// Stand-in for Play Billing's BillingClientImpl: a local store that answers unpaid by default, from input a run or test sets here.
package billing.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.N0_2;
import com.google.android.gms.internal.play_billing.T0;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import pending.PendingPurchasesConfig;

/*
 * The store: startConnection succeeds (setupResponseCode), product queries answer the products of
 * the catalog file (a JSON array of Play-shaped products; none -> no products) whose id and type
 * match the query, purchase queries answer ownedPurchases, and a launched flow answers
 * nextPurchaseResponseCode with nextPurchase (USER_CANCELED and none unless a test sets them; both
 * go back to that after each flow). Callbacks are posted to the main looper. After endConnection
 * every call answers SERVICE_DISCONNECTED.
 */
public final class BillingClientImpl extends BillingClient {
    public static String catalogFile;
    public static final List<Purchase> ownedPurchases = new ArrayList<>();
    public static int setupResponseCode = BillingResponseCode.OK;
    public static int nextPurchaseResponseCode = BillingResponseCode.USER_CANCELED;
    public static Purchase nextPurchase;
    /** The parameters of the last launched flow, for a run to read back. */
    public static BillingFlowParams lastFlowParams;

    public interface StateListener {
        void onConnected(boolean inAppApi21Supported);
    }

    public final Context context;
    public T0 service;
    public BillingLogger logger;
    public String libraryVersion;
    public int inAppApiLevel;
    public boolean inAppApi6Supported, inAppApi8Supported, inAppApi9Supported, inAppApi12Supported,
            inAppApi14Supported, inAppApi15Supported, inAppApi16Supported, inAppApi17Supported,
            inAppApi18Supported, inAppApi19Supported, inAppApi20Supported, inAppApi21Supported,
            inAppApi22Supported, subscriptionsSupported, subscriptionUpdateSupported;
    /** 0 disconnected, 2 connected, 3 closed. */
    public int connectionState;
    public StateListener stateListener;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The pending-purchases params are ignored here.
     */
    public BillingClientImpl(PendingPurchasesConfig params, Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public BillingClientImpl(PendingPurchasesConfig params, Context context) {
        this(params, context, null);
    }

    public void logFailure(N0_2 event) {
    }

    public void logSuccess(N0_2 event) {
    }

    @Override
    public boolean isReady() {
        // Only the state is checked, while the library also needs its bound billing service.
        return connectionState == 2;
    }

    @Override
    public void startConnection(BillingSetupListener setupListener) {
        BillingResult result = connectionState == 3 ? BillingResults.SERVICE_DISCONNECTED
                : BillingResults.of(setupResponseCode, "");
        if (result.getResponseCode() == BillingResponseCode.OK) {
            connectionState = 2;
        }
        mainHandler.post(() -> setupListener.onBillingSetupFinished(result));
    }

    @Override
    public void endConnection() {
        connectionState = 3;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        ArrayList<ProductDetails> found = new ArrayList<>();
        if (isReady() && catalogFile != null) {
            try {
                JSONArray catalog = new JSONArray(Files.readString(Paths.get(catalogFile)));
                for (int i = 0; i < catalog.length(); i++) {
                    ProductDetails details = new ProductDetails(catalog.getJSONObject(i).toString());
                    for (Object item : params.productList) {
                        ProductQuery query = (ProductQuery) item;
                        if (details.getProductId().equals(query.productId) && details.getProductType().equals(query.productType)) {
                            found.add(details);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("BillingClient", "catalog " + catalogFile + " not read: " + e);
            }
        }
        BillingResult result = isReady() ? BillingResults.OK : BillingResults.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        ArrayList<Purchase> owned = isReady() ? new ArrayList<>(ownedPurchases) : new ArrayList<>();
        BillingResult result = isReady() ? BillingResults.OK : BillingResults.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onPurchasesResponse(result, owned));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return BillingResults.SERVICE_DISCONNECTED;
        }
        lastFlowParams = params;
        BillingResult result = BillingResults.of(nextPurchaseResponseCode, "");
        List<Purchase> purchases = nextPurchase == null ? null : new ArrayList<>(List.of(nextPurchase));
        nextPurchaseResponseCode = BillingResponseCode.USER_CANCELED;
        nextPurchase = null;
        if (listener != null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(result, purchases));
        }
        return BillingResults.OK;
    }
}
