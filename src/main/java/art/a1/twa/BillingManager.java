/*
 * Runs Google Play Billing purchases for a web page: it connects a billing client, publishes
 * subscription and one-time product prices to the page as JavaScript globals, and offers three
 * purchase paths (new subscription, subscription change and one-time product). Each path first
 * queries product details asynchronously and then launches the Play purchase sheet. Results arrive
 * in onPurchasesUpdated, which reports to BillingCallback using the order and product ids the
 * start methods stored in shared fields. productDetails, currentOrderId, currentProductId and
 * oldPurchaseToken are overwritten by each flow, so only one purchase is tracked at a time. A
 * subscription change needs oldPurchaseToken, which only the active-subscription query fills,
 * after connecting or after a subscription purchase.
 */
package art.a1.twa;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import analytics.AnalyticsTracker;

import billing.client.BillingClientBuilder;
import billing.client.BillingClientImpl;
import billing.client.BillingSetupListener;
import billing.client.BillingFlowParams;
import billing.client.BundleResult;
import billing.client.ProductOffer;
import billing.client.ProductQuery;
import billing.client.PurchasesUpdatedListener;
import billing.client.QueryProductDetailsParams;
import billing.client.QueryPurchasesParams;

import collect.ListUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import pending.PendingPurchasesConfig;

import purchases.PurchasesQueryBuilder;

import query.ProductListBuilder;

import reporting.ErrorReporter;

import subscription.SubscriptionUpdateBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * The constructor registers this object as the billing client's purchases listener, so every
 * purchase result lands in onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Supplies the subscription and one-time id lists, and the subscription-or-one-time test used
     * to label every reported result.
     */
    private final BillingConfigManager configManager;
    private final Activity activity;
    private final BillingCallback billingCallback;

    /**
     * Receives complete JavaScript statements that assign window.subscriptionInfoList or
     * window.oneTimeProductInfoList; running them is up to whoever supplied the consumer.
     */
    private final Consumer<String> injectScriptCallback;
    /**
     * Built once in the constructor; release ends its connection, and startConnection may be
     * called again on the same instance to reconnect.
     */
    private final BillingClient billingClient;
    /**
     * Token of the last PURCHASED subscription seen by the latest successful active-subscription
     * query; launchSubscribeChangeFlow throws when it is empty.
     */
    private String oldPurchaseToken;
    /**
     * Shared by all three flows; each details callback overwrites it just before calling the
     * launch method that reads it.
     */
    private ProductDetails productDetails;
    /**
     * Order id sent with every success and failure callback; set when a flow starts and again
     * right before each launch.
     */
    private String currentOrderId;
    /**
     * Set when a flow starts; used to match active subscriptions and to label cancels and errors
     * as subscribe or onetime.
     */
    private String currentProductId;




    // 1 初始化
    public BillingManager(Activity activity, BillingCallback callback, Consumer<String> injectScriptCallback) {

        this.billingCallback = callback;
        this.activity = activity;
        this.injectScriptCallback = injectScriptCallback;
        this.configManager = new BillingConfigManager(activity);
        BillingClientBuilder builder = BillingClient.newBuilder(activity);
        builder.listener = this;
        // Must be non-null or the checks below throw.
        builder.pendingPurchasesParams = new PendingPurchasesConfig(8);

        // A missing context, listener or pending-purchases setting throws IllegalArgumentException
        // before any client is created.
        if (builder.context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        } else if (builder.pendingPurchasesParams == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        } else {
            builder.pendingPurchasesParams.getClass();
            // listener was set to this just above, so the three-argument constructor is the one
            // used and purchase updates reach onPurchasesUpdated.
            billingClient = builder.listener != null ? new BillingClientImpl(builder.pendingPurchasesParams, builder.context, builder.listener) : new BillingClientImpl(builder.pendingPurchasesParams, builder.context);
        }
        
        // 一些初始化操作
        startConnection();

    }


    /**
     * Connecting is asynchronous: isBillingReady turns true only inside the setup callback, so the
     * flag reads false right after construction until setup finishes.
     */
    private void startConnection() {
        billingClient.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "BillingClient connect start " + billingResult.getResponseCode() + " okCode: " + BillingResponseCode.OK);
                // On success three queries start side by side: subscription prices and one-time
                // prices go to the page, and the active-subscription query fills oldPurchaseToken
                // for later changes.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.d(TAG, "BillingClient connected");
                    isBillingReady = true;
                    queryAllSubscribeInfo();
                    queryAllOneTimeProductsInfo();
                    queryCurrentActiveSubscriptions();
                } else {
                    // A failed setup keeps the flag false, so startPurchaseFlow and
                    // queryAllSubscribeInfo refuse to run until a later connection succeeds.
                    isBillingReady = false;
                    Log.e(TAG, "BillingClient setup failed, code=" + billingResult.getResponseCode() +
                            ", msg=" + billingResult.getDebugMessage());
                    ErrorReporter.reportError("Billing setup failed: code=" + billingResult.getResponseCode() + ", msg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "BillingClient disconnected");
                // No reconnect happens here; the next startPurchaseFlow call finds the flag false
                // and calls startConnection itself.
                isBillingReady = false;
            }
        });
    }

    // 从后台获取配置
    public void fetchConfigFromBackend() {
        // Success and failure both re-run queryAllSubscribeInfo so the page gets prices for
        // whatever ids the config manager now holds; one-time prices are not re-queried, and the
        // query is skipped while the client is not ready.
        configManager.fetchConfigFromBackend(new BillingConfigManager.ConfigCallback() {
            @Override
            public void onSuccess(BillingConfigManager.BillingConfig config) {
                Log.d(TAG, "Fetched config from backend");
                queryAllSubscribeInfo();
            }

            @Override
            public void onFailure(String error) {
                Log.w(TAG, "Backend config fetch failed: " + error + ", using cached/default");
                queryAllSubscribeInfo();
            }
        });
    }

    // 标志BillingClient状态
    private boolean isBillingReady = false;

    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> purchases
    ) {
        // Success needs both an OK code and a non-null list; each purchase triggers its own
        // onPurchaseSuccess, and all of them carry the single currentOrderId stored by the last
        // flow.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                String purchaseToken = purchase.getPurchaseToken();
                // Purchases without product ids are skipped with no callback; only the first
                // product id decides whether a purchase is reported as subscribe or onetime.
                if (purchase.getProducts() != null && !purchase.getProducts().isEmpty()) {
                    String productId = purchase.getProducts().get(0); // 获取商品ID
                    if (configManager.isSubscription(productId)) {
                        billingCallback.onPurchaseSuccess(purchaseToken, currentOrderId, "subscribe");
                        // Re-querying after a subscription purchase refreshes oldPurchaseToken, so
                        // a later processSubscriptionChange replaces the subscription just bought.
                        queryCurrentActiveSubscriptions();
                    } else {
                        billingCallback.onPurchaseSuccess(purchaseToken, currentOrderId, "onetime");
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel carries no purchase, so the type comes from the product id the last started
            // flow stored.
            String type = configManager.isSubscription(currentProductId) ? "subscribe" : "onetime";
            billingCallback.onPurchaseFailure(currentOrderId, "cancel", type);
            Log.i(TAG, "用户取消购买");
        } else {
            String type = configManager.isSubscription(currentProductId) ? "subscribe" : "onetime";
            // Every other case goes to the four-argument overload with the numeric code as text,
            // including an OK code with a null list, which is reported with OK's code.
            billingCallback.onPurchaseFailure(currentOrderId, String.valueOf(billingResult.getResponseCode()), billingResult, type);
        }
    }


    // 订阅续费查询商品详情
    public void processSubscriptionChange(String orderId, String accountId, String basePlanId, String newProductId, Boolean prorate, Boolean isMaxPrice) {
        // Stored before the async query so that a cancel or error from the change flow is labeled
        // as a subscription.
        currentProductId = newProductId; // 初始化当前商品Id
        ProductListBuilder productListBuilder = new ProductListBuilder(7,false);
        ProductQuery productQuery = new ProductQuery();
        productQuery.productId = newProductId;
        productQuery.productType = BillingClient.ProductType.SUBS;
        productListBuilder.setProductList(ListUtil.listOf(productQuery.build()));
        QueryProductDetailsParams params = new QueryProductDetailsParams(productListBuilder);
        // The callback continues in onSubscriptionChangeDetails, which stores the details and
        // launches the replacement.
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            onSubscriptionChangeDetails(orderId, accountId, basePlanId, prorate, isMaxPrice, billingResult, productDetailsList);
        });
    }


    // 查询当前有效订阅，如果有则提示用户并回调失败
    private void queryActiveSubscriptions(Runnable onNoActiveSubscription) {
        // Looks up owned SUBS purchases; onActiveSubscriptionsQueried then either stops the
        // purchase or runs the continuation.
        PurchasesQueryBuilder params = new PurchasesQueryBuilder();
        params.productType = BillingClient.ProductType.SUBS;
        QueryPurchasesParams queryPurchasesParams = new QueryPurchasesParams(params);
        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchasesList) -> {
            onActiveSubscriptionsQueried(onNoActiveSubscription, billingResult, purchasesList);
        });
    }

    // 当前商品已有激活订阅时提示并回调失败，否则继续购买流程；查询失败时也继续
    private void onActiveSubscriptionsQueried(Runnable onNoActiveSubscription, BillingResult billingResult, List<Purchase> purchasesList) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchasesList != null) {
            boolean hasActiveSubscription = false;
            for (Purchase purchase : purchasesList) {
                // Only PURCHASED entries whose first product id equals currentProductId count.
                // Example: with currentProductId "gold", an active "silver" purchase does not
                // block buying "gold".
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && Objects.equals(purchase.getProducts().get(0), currentProductId)) {
                    Log.d(TAG, "Active subscription found: " + purchase.getProducts());
                    hasActiveSubscription = true;
                }
            }
            if (hasActiveSubscription) {
                notifyUserSubscriptionStillActive();
                // The failure is reported with this request's order id, which startPurchaseFlow
                // recorded in currentOrderId.
                billingCallback.onPurchaseFailure(currentOrderId, "An active subscription already exists.", "subscribe");
            } else {
                // Nothing active for this product, so the purchase carries on with the product
                // details query.
                onNoActiveSubscription.run();
            }
        } else {
            Log.e(TAG, "Failed to query active subscriptions: " + billingResult.getDebugMessage());
            // A failed query does not block the purchase; the continuation runs as if no
            // subscription were active.
            onNoActiveSubscription.run();
        }
    }

    // 提示用户当前已有激活的订阅
    private void notifyUserSubscriptionStillActive() {
        // Passes a message key and a style to WebViewManager, not display text.
        WebViewManager.triggerToast("Business_Subscription_Exist_Toast", "error");
    }

    /**
     * Returns a one-time product's offer token by reading the JSON embedded in
     * productDetails.toString(); a parse error, or JSON without
     * oneTimePurchaseOfferDetails.offerIdToken, gives null.
     */
    private String extractOfferTokenFromProductDetails(ProductDetails productDetails) {
        try {
            // 从 toString() 的输出中获取内部的jsonString字段
            String productDetailsString = productDetails.toString();
            String jsonString = productDetailsString;

            // 尝试提取jsonString字段的值
            int jsonStringIndex = productDetailsString.indexOf("jsonString='");
            // Example: for a string like X{jsonString='{"a":1}', ...} the text between the
            // marker's quote and the next single quote, {"a":1}, is parsed; without the marker the
            // whole string goes to Gson.
            if (jsonStringIndex != -1) {
                int startIndex = jsonStringIndex + "jsonString='".length();
                int endIndex = productDetailsString.indexOf("'", startIndex);
                if (endIndex != -1) {
                    jsonString = productDetailsString.substring(startIndex, endIndex);
                }
            }

            // 解析JSON字符串
            Gson gson = new Gson();
            // Text that is not a JSON object makes Gson throw, and the catch below turns that into
            // a null result.
            JsonObject jsonObject = gson.fromJson(jsonString, JsonObject.class);

            // 提取offerIdToken
            JsonObject oneTimePurchaseOfferDetails = jsonObject.getAsJsonObject("oneTimePurchaseOfferDetails");
            if (oneTimePurchaseOfferDetails != null && oneTimePurchaseOfferDetails.has("offerIdToken")) {
                return oneTimePurchaseOfferDetails.get("offerIdToken").getAsString();
            }
        } catch (Exception e) {
            Log.e(TAG, "解析 offerIdToken 失败", e);
        }
        return null;
    }


    // 启动一次性购买流程
    public void startOneTimePurchaseFlow(String orderId, String accountId, String productId) {
        // Stored before the async query so a cancel or error from this flow is labeled with this
        // product.
        currentProductId = productId; // 初始化当前商品Id
        ProductListBuilder productListBuilder = new ProductListBuilder(7, false);
        ProductQuery productQuery = new ProductQuery();
        productQuery.productId = productId;
        // INAPP makes the query return one-time offer details; onOneTimeFlowDetails then launches
        // the purchase.
        productQuery.productType = BillingClient.ProductType.INAPP;
        productListBuilder.setProductList(ListUtil.listOf(productQuery.build()));
        QueryProductDetailsParams params = new QueryProductDetailsParams(productListBuilder);
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            onOneTimeFlowDetails(orderId, accountId, billingResult, productDetailsList);
        });
    }

    // 查询一次性商品详情后，启动购买UI流程
    private void launchOneTimePurchaseFlow(String orderId, String accountId) {
        Log.i(TAG, "productDetails: " + productDetails);
        // Both early returns only log, so no failure reaches BillingCallback and the page gets no
        // result for this order.
        if (productDetails == null) {
            Log.e(TAG, "Product details not available");
            return;
        }

        // 从商品信息中提取 offerToken
        String offerToken = extractOfferTokenFromProductDetails(productDetails);
        if (offerToken == null || offerToken.isEmpty()) {
            Log.e(TAG, "无法从商品信息中提取 offerToken");
            return;
        }
        Log.d(TAG, "成功提取 offerToken: " + offerToken);
        
        // The stored product details and the extracted token are combined into the ProductOffer
        // that forms the flow's single-entry product list.
        com.android.billingclient.api.a_2 productDetailsParamsBuilder = new com.android.billingclient.api.a_2();
        productDetailsParamsBuilder.b(productDetails);
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        productDetailsParamsBuilder.b = offerToken;
        ProductOffer productDetailsParams = productDetailsParamsBuilder.a();
        com.google.firebase.messaging.n_2 builder = new com.google.firebase.messaging.n_2();
        SubscriptionUpdateBuilder subUpdate = new SubscriptionUpdateBuilder();
        subUpdate.replacementMode = 0;
        subUpdate.isDefault = true;
        builder.d = subUpdate;
        builder.c = new ArrayList(ListUtil.listOf(productDetailsParams));
        builder.b = orderId;
        builder.a = accountId;
        BillingFlowParams billingFlowParams = builder.a();

        // The order id is recorded before launching so that onPurchasesUpdated, which receives no
        // order context from the client, can report success or failure against it.
        currentOrderId = orderId;
        // 启动购买UI
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        // Only the launch is checked here; the purchase outcome arrives later in
        // onPurchasesUpdated.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            Log.d(TAG, "Billing flow launched successfully");
        } else {
            Log.d(TAG, "Error launching billing flow: " + billingResult.getDebugMessage());
        }
    }

    /**
     * The callback's list is raw, so its first element is cast to ProductDetails; an OK result
     * with an empty list ends the flow silently.
     */
    private void onOneTimeFlowDetails(String orderId, String accountId, BillingResult billingResult, List productDetailsList) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && productDetailsList != null) {
            if (!productDetailsList.isEmpty()) {
                productDetails = (ProductDetails) productDetailsList.get(0);
                launchOneTimePurchaseFlow(orderId, accountId);
            }
        } else {
            Log.d(TAG, "Error querying one-time product details: " + billingResult.getDebugMessage());
        }
    }


    /**
     * Runs after connecting and after each subscription purchase; its only lasting effect is on
     * oldPurchaseToken.
     */
    private void queryCurrentActiveSubscriptions() {
        PurchasesQueryBuilder params = new PurchasesQueryBuilder();
        params.productType = BillingClient.ProductType.SUBS;
        QueryPurchasesParams queryPurchasesParams = new QueryPurchasesParams(params);
        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                (billingResult, purchasesList) -> {
                    onCurrentSubscriptionsResult(billingResult, purchasesList);
                }
        );
    }

    // 查询当前有效订阅回调
    private void onCurrentSubscriptionsResult(BillingResult billingResult, List<Purchase> purchasesList) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            // With several PURCHASED subscriptions the loop keeps overwriting oldPurchaseToken, so
            // the last one in the returned list is what a later change replaces.
            for (Purchase purchase : purchasesList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // 当前有效订阅
                    Log.d(TAG, "Active Subscription:");
                    Log.d(TAG, "Product ID: " + purchase.getProducts()); // 获取商品ID
                    Log.d(TAG, "Purchase Token: " + purchase.getPurchaseToken()); // 获取purchase_token
                    Log.d(TAG, "Purchase State: " + purchase.getPurchaseState()); // 获取订阅状态
                    Log.d(TAG, "Is Auto-Renewing: " + purchase.isAutoRenewing()); // 获取是否自动续费
                    // 保存 purchaseToken，供订阅变更使用
                    oldPurchaseToken = purchase.getPurchaseToken();
                } else {
                    Log.d(TAG, "Non-active subscription: " + purchase.getProducts());
                }
            }
        } else {
            // A failed query leaves oldPurchaseToken unchanged and is reported as a warning, not
            // an error.
            String msg="Error querying subscriptions: " + billingResult.getDebugMessage();
            ErrorReporter.reportWarning(msg);
            Log.e(TAG, msg);
        }
    }

    /**
     * Picks an offer of the stored productDetails for basePlanId and launches a new subscription;
     * supportsFree must be the string "true" to allow free offers in the cheapest search.
     */
    private void launchPurchaseFlow(String orderId, String accountId, String basePlanId,
                                   String supportsFree, Boolean isMaxPrice) {
        Log.i(TAG, "Product launchPurchaseFlow " + supportsFree);
        if (productDetails == null) {
            Log.e(TAG, "Product details not available");
            return;
        }
        // 获取选择策略，默认为最低价格
        boolean selectHighestPrice = isMaxPrice != null ? isMaxPrice : false;
        Log.d(TAG, "Price selection strategy: " + (selectHighestPrice ? "highest" : "cheapest"));
        ProductDetails.SubscriptionOfferDetails selectedOfferDetails;
        if(selectHighestPrice){
            selectedOfferDetails = getHighestOfferForBasePlan(productDetails, basePlanId);
        }else {
            selectedOfferDetails = getCheapestOfferForBasePlan(productDetails, basePlanId, supportsFree);
        }
        // No matching offer, such as an unknown basePlanId, ends the flow with an error report but
        // no BillingCallback failure.
        if (selectedOfferDetails == null) {
            Log.e(TAG, "selectedOffer details not available");
            ErrorReporter.reportError("selectedOffer details not available");
            return;
        }
        // Logs the first pricing phase, the same phase both offer searches compare.
        Log.i(TAG, "selectedOfferDetails" + selectedOfferDetails.getBasePlanId() + " --- " + selectedOfferDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
        com.android.billingclient.api.a_2 productDetailsParamsBuilder = new com.android.billingclient.api.a_2();
        productDetailsParamsBuilder.b(productDetails);
        String offerToken = selectedOfferDetails.getOfferToken();
        // An empty token throws here, inside the async details callback that called this method.
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        productDetailsParamsBuilder.b = offerToken;
        ProductOffer productDetailsParams = productDetailsParamsBuilder.a();
        Log.i(TAG, "orderId: " + orderId);
        com.google.firebase.messaging.n_2 builder = new com.google.firebase.messaging.n_2();
        SubscriptionUpdateBuilder subUpdate = new SubscriptionUpdateBuilder();
        subUpdate.replacementMode = 0;
        subUpdate.isDefault = true;
        builder.d = subUpdate;
        builder.c = new ArrayList(ListUtil.listOf(productDetailsParams));
        builder.b = orderId;
        builder.a = accountId;
        BillingFlowParams billingFlowParams = builder.a();
        // Set again just before launching so onPurchasesUpdated reports against this order even if
        // another flow changed the field during the async queries.
        currentOrderId = orderId;
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            Log.d(TAG, "Billing flow launched successfully");
        } else {
            // Launch failures go to ErrorReporter with the client's debug message.
            String error=billingResult.getDebugMessage();
            ErrorReporter.reportError(error);
            Log.d(TAG, "Error launching billing flow: " + error);
        }
    }

    // 解析查询结果并且启动购买UI流程
    private void onPurchaseFlowDetails(String orderId, String accountId, String basePlanId,
                                      String supportsFree, Boolean isMaxPrice, BillingResult billingResult,
                                      List<ProductDetails> productDetailsList) {
        // Only the first returned product is used, as the query names a single id; an OK empty
        // list does nothing and a failed query is only logged.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && productDetailsList != null) {
            if (!productDetailsList.isEmpty()) {
                productDetails = productDetailsList.get(0);
                Log.d(TAG, "Product details retrieved: " + productDetails);
                Log.d(TAG, "Product details retrieved: " + productDetails.getProductId());
                launchPurchaseFlow(orderId, accountId, basePlanId, supportsFree, isMaxPrice);
            }
        } else {
            Log.d(TAG, "Error querying product details: " + billingResult.getDebugMessage());
        }
    }

    // 订阅变更：解析查询结果并启动变更流程
    private void onSubscriptionChangeDetails(String orderId, String accountId, String basePlanId, Boolean prorate,
                                            Boolean isMaxPrice, BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Mirrors onPurchaseFlowDetails, but a failed query is also sent to ErrorReporter as a
        // warning.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && productDetailsList != null) {
            if (!productDetailsList.isEmpty()) {
                productDetails = productDetailsList.get(0);
                Log.d(TAG, "Product details retrieved: " + productDetails);
                Log.d(TAG, "Product details retrieved: " + productDetails.getProductId());
                launchSubscribeChangeFlow(orderId, accountId, basePlanId, prorate, isMaxPrice);
            }
        } else {
            String msg = "Error querying product details: " + billingResult.getDebugMessage();
            Log.d(TAG, msg);
            ErrorReporter.reportWarning(msg);
        }
    }

    /**
     * Launches a replacement of the subscription behind oldPurchaseToken with an offer of the
     * stored productDetails; prorate must be non-null because it is unboxed below.
     */
    private void launchSubscribeChangeFlow(String orderId, String accountId, String basePlanId,
                                          Boolean prorate, Boolean isMaxPrice) {
        Log.i(TAG, "Product launchPurchaseFlow");
        if (productDetails == null) {
            Log.e(TAG, "Product details not available");
            ErrorReporter.reportWarning("Product details not available");
            return;
        }
        ProductDetails.SubscriptionOfferDetails selectedOfferDetails;
        // A null isMaxPrice behaves as false, and the cheapest search here accepts free offers.
        if (isMaxPrice != null ? isMaxPrice : false){
            selectedOfferDetails = getHighestOfferForBasePlan(productDetails, basePlanId);
        }else {
            // supportsFree传 "true"
            selectedOfferDetails = getCheapestOfferForBasePlan(productDetails, basePlanId, "true");
        }
        if (selectedOfferDetails == null) {
            String msg="selectedOffer details not available";
            ErrorReporter.reportWarning(msg);
            Log.e(TAG, msg);
            return;
        }
        Log.i(TAG, "selectedOfferDetails" + selectedOfferDetails.getBasePlanId() + " --- " + selectedOfferDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
        com.android.billingclient.api.a_2 productDetailsParamsBuilder = new com.android.billingclient.api.a_2();
        productDetailsParamsBuilder.b(productDetails);
        String offerToken = selectedOfferDetails.getOfferToken();
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        productDetailsParamsBuilder.b = offerToken;
        ProductOffer productDetailsParams = productDetailsParamsBuilder.a();
        Log.i(TAG, "orderId: " + orderId);
        Log.i(TAG, "oldPurchaseToken: " + oldPurchaseToken);

        String oldPurchaseToken = this.oldPurchaseToken;
        // prorate true selects replacement mode 5 and false selects 6; the number is handed on
        // unchanged in the update settings.
        int replacementMode = prorate ? 5 : 6;

        // 校验旧订阅凭据：必须提供旧的 purchaseToken 或外部交易 ID 之一
        boolean hasOldToken = !(TextUtils.isEmpty(oldPurchaseToken) && TextUtils.isEmpty(null));
        boolean noExternalTransactionId = TextUtils.isEmpty(null);

        if (hasOldToken && !noExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        } else if (!hasOldToken && noExternalTransactionId) {
            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
        } else {
            // The token and mode travel through BundleResult's target and index fields into the
            // update settings built below.
            BundleResult replacement = new BundleResult(replacementMode, oldPurchaseToken);
            replacement.target = oldPurchaseToken;
            replacement.index = replacementMode ;
            com.google.firebase.messaging.n_2 builder = new com.google.firebase.messaging.n_2();
            SubscriptionUpdateBuilder subUpdate = new SubscriptionUpdateBuilder();
            subUpdate.replacementMode = 0;
            subUpdate.isDefault = true;

            builder.d = subUpdate;


            builder.c = new ArrayList(ListUtil.listOf(productDetailsParams));
            builder.b = orderId;
            builder.a = accountId;

            SubscriptionUpdateBuilder params = new SubscriptionUpdateBuilder();
            params.oldPurchaseToken = (String) replacement.target;
            params.replacementMode = replacement.index;

            // This assignment replaces the default settings set a few lines earlier, so the flow
            // carries the old token and the replacement mode.
            builder.d = params;


            BillingFlowParams billingFlowParams = builder.a();

            // Recorded before launching so the result in onPurchasesUpdated is reported against
            // this order.
            currentOrderId = orderId;
            // 启动购买UI
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                Log.d(TAG, "Billing flow launched successfully");
            } else {
                Log.d(TAG, "Error launching billing flow: " + billingResult.getDebugMessage());
            }
        }
    }


    /**
     * Asks for INAPP details of every configured one-time id in one request; unlike
     * queryAllSubscribeInfo, it does not check isBillingReady first.
     */
    public void queryAllOneTimeProductsInfo() {
        String[] oneTimeProductIds = configManager.getOneTimeProductIds();
        if (oneTimeProductIds == null || oneTimeProductIds.length == 0) {
            Log.w(TAG, "一次性No one-time product IDs available, skipping query");
            return;
        }
        Log.w(TAG, "一次性" + Arrays.deepToString(oneTimeProductIds));
        List products = new ArrayList<>();
        for(String productId: oneTimeProductIds){
            ProductQuery productQuery = new ProductQuery();
            productQuery.productId = productId;
            productQuery.productType = BillingClient.ProductType.INAPP;
            products.add(productQuery.build());
        }

        ProductListBuilder productListBuilder = new ProductListBuilder(7,false);
        productListBuilder.setProductList(products);
        QueryProductDetailsParams params = new QueryProductDetailsParams(productListBuilder);
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            onOneTimeProductsQueried(billingResult, productDetailsList);
        });
    }

    private void onOneTimeProductsQueried(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Products without one-time offer details are left out, and an OK empty result still
        // injects an empty array.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && productDetailsList != null) {
            List<OneTimeProductInfo> productInfoList = new ArrayList<>();
            
            for (ProductDetails productDetails : productDetailsList) {
                String productId = productDetails.getProductId();
                ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                
                if (offerDetails != null) {
                    String priceString = offerDetails.getFormattedPrice();
                    // Micros are converted to currency units, e.g. 4990000 micros becomes 4.99.
                    double priceValue = offerDetails.getPriceAmountMicros() / 1000000.0;
                    String priceCurrencyCode = offerDetails.getPriceCurrencyCode();

                    OneTimeProductInfo productInfo = new OneTimeProductInfo(productId, priceString, priceValue, priceCurrencyCode);
                    productInfoList.add(productInfo);
                }
            }
            
            // serializeNulls writes null fields as explicit nulls instead of dropping them from
            // the JSON.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String jsonProductList = gson.toJson(productInfoList);
            // Assigns the array to a page global, replacing any list injected earlier.
            String jsCode = "window.oneTimeProductInfoList = " + jsonProductList + ";";
            
            injectScriptCallback.accept(jsCode);
            Log.d(TAG, "准备注入的JS脚本: " + jsCode);
        } else {
            Log.e(TAG, "Error querying one-time product details: " + billingResult.getDebugMessage());
        }
    }



    /**
     * Returns early, logging only a warning, before the client is connected; the setup callback
     * calls this again once the connection succeeds.
     */
    public void queryAllSubscribeInfo() {
        if (!isBillingReady) {
            Log.w(TAG, "queryAllSubscribeInfo called while BillingClient not ready, skip.");
            return;
        }
        String[] productIds = configManager.getSubscriptionIds();
        if (productIds == null || productIds.length == 0) {
            Log.w(TAG, "No subscription IDs available, skipping query");
            return;
        }
        // All subscription ids go into one SUBS request.
        List products = new ArrayList<>();
        for(String productId: productIds){
            ProductQuery productQuery = new ProductQuery();
            productQuery.productId = productId;
            productQuery.productType = BillingClient.ProductType.SUBS;
            products.add(productQuery.build());
        }
        ProductListBuilder productListBuilder = new ProductListBuilder(7,false);
        productListBuilder.setProductList(products);
        QueryProductDetailsParams params = new QueryProductDetailsParams(productListBuilder);
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            onAllSubscriptionsQueried(billingResult, productDetailsList);
        });
    }

    private void onAllSubscriptionsQueried(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        Log.d(TAG, "All subscriptions1: " + productDetailsList);
        if (billingResult.getResponseCode() == BillingResponseCode.OK && productDetailsList != null) {
            List<SubscriptionInfo> subscriptionList = new ArrayList<>();
            for (ProductDetails productDetails : productDetailsList) {
                String productId = productDetails.getProductId();
                // Each offer becomes its own entry, so a base plan with a trial offer and a plain
                // offer appears twice with the same basePlanId and different first-phase prices.
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOffers = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOffers != null) {
                    for (ProductDetails.SubscriptionOfferDetails offer : subscriptionOffers) {
                        String basePlanId = offer.getBasePlanId();
                        // The first pricing phase is taken as the price, which for an offer with
                        // an introductory phase is that phase, not the recurring price.
                        ProductDetails.PricingPhase basePricingPhase = offer.getPricingPhases().getPricingPhaseList().get(0);

                        String priceString = basePricingPhase.getFormattedPrice();
                        // Example: 12990000 micros gives 12.99.
                        double priceValue = basePricingPhase.getPriceAmountMicros() / 1000000.0;
                        String priceCurrencyCode = basePricingPhase.getPriceCurrencyCode();
                        SubscriptionInfo subscriptionInfo = new SubscriptionInfo(productId, basePlanId, priceString, priceValue, priceCurrencyCode);
                        subscriptionList.add(subscriptionInfo);
                        Log.d(TAG, subscriptionInfo.toString());
                    }
                }
            }

            Log.d(TAG, "All subscriptions: " + subscriptionList);

            // 注入到WebView window 对象
            Gson gson = new GsonBuilder().serializeNulls().create();
            String jsonSubscriptions = gson.toJson(subscriptionList);
            String jsCode = "window.subscriptionInfoList = " + jsonSubscriptions + ";";
            injectScriptCallback.accept(jsCode);

        } else {
            String errorMessage = billingResult.getDebugMessage();
            // A failed query is recorded as an analytics event carrying only the debug message;
            // the page's existing list is left as it was.
            HashMap<String, Object> event = new HashMap<>();
            event.put("error_message", errorMessage);
            AnalyticsTracker.trackEvent("google_play_query_failure", event);
            Log.e(TAG, "Error querying product details: " + billingResult.getDebugMessage());
        }
    }

    // 业务逻辑: 找到同一个basePlanId的包下,提供最低价价格的选项
    private ProductDetails.SubscriptionOfferDetails getCheapestOfferForBasePlan(ProductDetails productDetails, String basePlanId, String supportsFree) {
        // Keeps the lowest first-phase price among offers of basePlanId; supportsFree equal to
        // "true" allows a price of 0, while any other value, null included, needs a positive
        // price. A tie keeps the first offer seen.
        ProductDetails.SubscriptionOfferDetails cheapestOffer = null;
        long cheapestPrice = Long.MAX_VALUE;
        // Both getSubscriptionOfferDetails and basePlanId are dereferenced, so this works only for
        // SUBS details and a non-null plan id.
        for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
            if (basePlanId.equals(offerDetails.getBasePlanId())) {
                ProductDetails.PricingPhase basePricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                Log.d(TAG, supportsFree + "--" + basePricingPhase.getPriceAmountMicros());
                // Example with first-phase prices 0, 4990000 and 2990000 for the plan: with "true"
                // the free offer is taken first and nothing is lower; otherwise 0 is skipped,
                // 4990000 is taken, then 2990000 replaces it.
                if (basePricingPhase.getPriceAmountMicros() < cheapestPrice) {
                    if(Objects.equals(supportsFree, "true")){
                        cheapestPrice = basePricingPhase.getPriceAmountMicros();
                        cheapestOffer = offerDetails;
                    }else if(basePricingPhase.getPriceAmountMicros() > 0){
                        cheapestPrice = basePricingPhase.getPriceAmountMicros();
                        cheapestOffer = offerDetails;
                    }
                }
            }
        }
        // Null comes back when no offer matches the plan or, without "true", when every matching
        // offer is free.
        if (cheapestOffer == null) {
            Log.w(TAG, "No offer found for basePlanId: " + basePlanId);
        }
        return cheapestOffer;
    }

    // 业务逻辑: 找到同一个basePlanId的包下,提供最高价的价格选项
    private ProductDetails.SubscriptionOfferDetails getHighestOfferForBasePlan(ProductDetails productDetails, String basePlanId) {
        ProductDetails.SubscriptionOfferDetails highestOffer = null;
        // Starts below every price, so the first positive offer is always taken.
        long highestPrice = -1;
        for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
            if (basePlanId.equals(offerDetails.getBasePlanId())) {
                ProductDetails.PricingPhase basePricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                Log.d(TAG, "--" + basePricingPhase.getPriceAmountMicros());
                // The same prices 0, 4990000 and 2990000 give 4990000; free offers are never
                // chosen, and an equal price keeps the earlier offer.
                if (basePricingPhase.getPriceAmountMicros() > highestPrice) {
                    // 确保价格大于0 (排除免费选项)
                    if(basePricingPhase.getPriceAmountMicros() > 0) {
                        highestPrice = basePricingPhase.getPriceAmountMicros();
                        highestOffer = offerDetails;
                    }
                }
            }
        }
        if (highestOffer == null) {
            Log.w(TAG, "No offer found for basePlanId: " + basePlanId);
        }
        return highestOffer;
    }

    /**
     * Ends the client connection; isBillingReady is not changed here.
     */
    public void release() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }


    /**
     * Every call from this class passes purchaseType as "subscribe" or "onetime"; orderUid is
     * currentOrderId at the time of the result, which is null before any flow stores one.
     */
    public interface BillingCallback {
        // 一次购买成功
        void onPurchaseSuccess(String token, String orderUid, String purchaseType);

        // 一次购买失败
        void onPurchaseFailure(String orderUid, String errorCode, String purchaseType);
        /**
         * Used for response codes other than USER_CANCELED, with errorCode as the numeric code in
         * text; the three-argument form carries "cancel" or the active-subscription message.
         */
        void onPurchaseFailure(String orderUid, String errorCode, BillingResult billingResult, String purchaseType);
    }

    /**
     * Entry point for a new subscription; when the client is not ready it reports the error, shows
     * a toast and reconnects, but sends no BillingCallback failure for this order.
     */
    public void startPurchaseFlow(String orderId, String accountId, String productId, String basePlanId, String supportsFree, Boolean isMaxPrice) {
        if (!isBillingReady) {
            String msg="BillingClient is not ready, cannot start purchase flow.";
            Log.e(TAG, msg);
            ErrorReporter.reportError(msg);
            WebViewManager.triggerToast("Business_GooglePlay_NotReady", "error");
            // 若断开，自动发起重连
            startConnection();
            return;
        }
        // Both ids are stored before the active-subscription check, which matches against
        // currentProductId and reports any block against currentOrderId.
        this.currentProductId = productId;
        this.currentOrderId = orderId;
        queryActiveSubscriptions(() -> {
            // Runs only when no matching subscription is active or the check itself failed.
            ProductListBuilder productListBuilder = new ProductListBuilder(7, false);
            ProductQuery productQuery = new ProductQuery();
            // Reads the field when the continuation runs, not the productId argument.
            productQuery.productId = currentProductId;
            productQuery.productType = BillingClient.ProductType.SUBS;
            productListBuilder.setProductList(ListUtil.listOf(productQuery.build()));
            QueryProductDetailsParams params = new QueryProductDetailsParams(productListBuilder);
            billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
                onPurchaseFlowDetails(orderId, accountId, basePlanId, supportsFree, isMaxPrice, billingResult, productDetailsList);
            });
        });
    }

}
