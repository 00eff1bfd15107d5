/*
 * Exercises the app's billing bridge under Robolectric: each test starts MainActivity, which
 * fetches /billing/config from TestSupport.answers and reads products from the JSON file named by
 * BillingClientImpl.catalogFile. The tests then drive WebAppInterface purchase, query and
 * plan-change calls. They check the JavaScript that reached the page through
 * TestSupport.ScriptLog.scripts and the BillingFlowParams captured in
 * BillingClientImpl.lastFlowParams. That static state is shared by every test, so
 * serveCatalogAndConfig and reset set and clear it around each one. Tests that need the page ready
 * call start(), which blocks until the subscription list script has been logged.
 */
package art.a1.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import billing.client.BillingClientImpl;
import billing.client.BillingFlowParams;
import billing.client.BillingResultReceiver;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Billing jobs against the store stand-in: catalog, configuration, purchases, plan change, release. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ScriptLog.class)
public class BillingTest {
    /**
     * Written with single quotes for readability and converted to JSON in serveCatalogAndConfig.
     * Product pro has three monthly offers (free, $2.99, $4.99) and one yearly, so offer choice
     * can be checked by token. coins has the one-time token c-tok, and gift has no offer details
     * at all.
     */
    private static final String CATALOG = "[{'productId':'pro','type':'subs','subscriptionOfferDetails':["
            + offer("monthly", "m-free", "Free", 0) + "," + offer("monthly", "m-low", "$2.99", 2990000) + ","
            + offer("monthly", "m-high", "$4.99", 4990000) + "," + offer("yearly", "y", "$1.00", 1000000) + "]},"
            + "{'productId':'coins','type':'inapp','oneTimePurchaseOfferDetails':{'formattedPrice':'$1.99',"
            + "'priceAmountMicros':1990000,'priceCurrencyCode':'USD','offerIdToken':'c-tok'}},"
            + "{'productId':'gift','type':'inapp'}]";
    /**
     * The exact script expected once the catalog reaches the page: one entry per pro offer in
     * catalog order, with priceValue matching the micros over a million, e.g. 2990000 gives 2.99
     * and 0 gives 0.0.
     */
    private static final String SUBS = "window.subscriptionInfoList = ["
            + info("monthly", "Free", "0.0") + "," + info("monthly", "$2.99", "2.99") + ","
            + info("monthly", "$4.99", "4.99") + "," + info("yearly", "$1.00", "1.0") + "];";
    /**
     * Only coins is expected; gift is listed in CONFIG but has no one-time offer in the catalog,
     * so it is left out of the page's list.
     */
    private static final String ONE_TIME = "window.oneTimeProductInfoList = [{\"productId\":\"coins\",\"priceString\":\"$1.99\","
            + "\"priceValue\":1.99,\"priceCurrencyCode\":\"USD\"}];";
    /**
     * Body served for /billing/config; pro is its only subscription ID, which the isSubscription
     * checks rely on.
     */
    private static final String CONFIG = "{\"subscriptionIds\":[\"pro\"],\"oneTimeProductIds\":[\"coins\",\"gift\"]}";

    /**
     * Builds one subscriptionOfferDetails entry with a single USD pricing phase; its single quotes
     * become double quotes when the catalog file is written.
     */
    private static String offer(String plan, String token, String price, long micros) {
        return "{'basePlanId':'" + plan + "','offerIdToken':'" + token + "','pricingPhases':[{'formattedPrice':'" + price
                + "','priceAmountMicros':" + micros + ",'priceCurrencyCode':'USD'}]}";
    }

    /**
     * Uses real double quotes because SUBS is compared character for character with the logged
     * script.
     */
    private static String info(String plan, String price, String value) {
        return "{\"productId\":\"pro\",\"basePlanId\":\"" + plan + "\",\"priceString\":\"" + price + "\",\"priceValue\":"
                + value + ",\"priceCurrencyCode\":\"USD\"}";
    }

    /**
     * Calls reset() first so that leftovers from an earlier test are cleared, then points the
     * client at a fresh catalog file and serves CONFIG with status 200. This must happen before
     * any activity starts, because startup reads both.
     */
    @Before
    public void serveCatalogAndConfig() throws Exception {
        Path catalog = Files.createTempFile("catalog", ".json");
        // Swapping every single quote for a double quote works only because no catalog value
        // contains an apostrophe of its own.
        Files.writeString(catalog, CATALOG.replace('\'', '"'));
        catalog.toFile().deleteOnExit();
        reset();
        BillingClientImpl.catalogFile = catalog.toString();
        TestSupport.answers.put("/billing/config", new Object[]{200, CONFIG});
    }

    /**
     * Restores the client defaults: setup succeeds with code 0, and the next purchase reports code
     * 1 with no Purchase, which the page receives as 'cancel'.
     */
    @After
    public void reset() {
        BillingClientImpl.catalogFile = null;
        BillingClientImpl.ownedPurchases.clear();
        BillingClientImpl.setupResponseCode = 0;
        BillingClientImpl.nextPurchaseResponseCode = 1;
        BillingClientImpl.nextPurchase = null;
        BillingClientImpl.lastFlowParams = null;
        TestSupport.ScriptLog.scripts.clear();
        TestSupport.answers.remove("/billing/config");
    }

    /**
     * Minimal purchase JSON carrying just the product ID, the token and a purchase state.
     */
    private static Purchase purchase(String product, String token) throws Exception {
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":1}");
    }

    /**
     * Needs an exactly equal logged script; a script that merely contains the text does not end
     * the wait.
     */
    private static void waitForScript(String script) {
        TestSupport.waitFor(() -> TestSupport.ScriptLog.scripts.contains(script));
    }

    /** Starts the app and waits until the fetched configuration has brought the subscriptions into the page. */
    private static WebAppInterface start() {
        MainActivity activity = TestSupport.started(null);
        waitForScript(SUBS);
        return TestSupport.bridge(activity);
    }

    /**
     * Clears the captured params after taking them, so the next call waits for a new launch
     * instead of returning the same flow again.
     */
    private static BillingFlowParams flow() {
        TestSupport.waitFor(() -> BillingClientImpl.lastFlowParams != null);
        BillingFlowParams params = BillingClientImpl.lastFlowParams;
        BillingClientImpl.lastFlowParams = null;
        return params;
    }

    @Test
    public void catalogReachesThePageAtStartAndFromTheBridge() {
        WebAppInterface bridge = start();
        bridge.queryGooglePlayAllOneTimeProductsInfo();
        waitForScript(ONE_TIME);
        // Clearing the log after start's own SUBS makes the next wait prove that the bridge query
        // produced a fresh copy.
        TestSupport.ScriptLog.scripts.clear();
        bridge.queryGooglePlayAllSubscribeInfo();
        waitForScript(SUBS);
    }

    @Test
    public void configFetchFailureKeepsTheCachedIds() {
        start();
        // The second start gets status 500 for the config, so it has to fall back on the IDs
        // cached by the first start.
        TestSupport.answers.put("/billing/config", new Object[]{500, ""});
        TestSupport.ScriptLog.scripts.clear();
        MainActivity second = TestSupport.started(null);
        // Cached IDs at the connection (both lists), and again after the failed fetch.
        waitForScript(ONE_TIME);
        TestSupport.waitFor(() -> TestSupport.ScriptLog.scripts.stream().filter(SUBS::equals).count() >= 2);
        // Answers come from the cached config: pro is a subscription, coins is one-time, and null
        // gives false rather than an exception.
        assertTrue(new BillingConfigManager(second).isSubscription("pro"));
        assertFalse(new BillingConfigManager(second).isSubscription("coins"));
        assertFalse(new BillingConfigManager(second).isSubscription(null));
    }

    @Test
    public void subscriptionPurchaseAnswersThePage() throws Exception {
        WebAppInterface bridge = start();
        bridge.launchGoogleBillingPurchase("o1", "acc", "pro", "monthly", "false");
        waitForScript("javascript:handleGooglePlayPaymentCallback('', 'o1', 'cancel')");
        BillingFlowParams params = flow();
        assertEquals("acc", params.obfuscatedAccountId);
        assertEquals("o1", params.obfuscatedProfileId);

        // Code 0 with a purchase puts the purchase token and the order into the callback, with no
        // third argument.
        BillingClientImpl.nextPurchaseResponseCode = 0;
        BillingClientImpl.nextPurchase = purchase("pro", "tok2");
        bridge.launchGoogleBillingPurchase("o2", "acc", "pro", "monthly", "false");
        waitForScript("javascript:handleGooglePlayPaymentCallback('tok2', 'o2')");

        // Any other code is passed through as the third argument, here '7'. The last script is
        // then an error report whose message includes "Response Code: 7".
        BillingClientImpl.nextPurchaseResponseCode = 7;
        bridge.launchGoogleBillingPurchase("o3", "acc", "pro", "monthly", "false");
        waitForScript("javascript:handleGooglePlayPaymentCallback('', 'o3', '7')");
        String last = TestSupport.ScriptLog.scripts.get(TestSupport.ScriptLog.scripts.size() - 1);
        assertTrue(last, last.startsWith("javascript:handleSentryCaptureError('支付', '未知支付失败', 'Response Code: 7"));
    }

    @Test
    public void subscriptionPurchaseRefusedWhenNotReadyOrAlreadyOwned() throws Exception {
        // Setup fails with code 3 during start, so the client is not ready. Switching back to 0
        // lets the reconnection that the refused call triggers succeed.
        BillingClientImpl.setupResponseCode = 3;
        WebAppInterface bridge = TestSupport.bridge(TestSupport.started(null));
        BillingClientImpl.setupResponseCode = 0;
        bridge.launchGoogleBillingPurchase("o1", "acc", "pro", "monthly", "false");
        waitForScript("window.showToast?.(\"Business_GooglePlay_NotReady\", \"error\")");
        assertNull(BillingClientImpl.lastFlowParams);
        // The refused call reconnected the client: the next one reaches the store.
        bridge.launchGoogleBillingPurchase("o2", "acc", "pro", "monthly", "false");
        flow();

        // Owning a pro purchase makes the next attempt show the exists toast and answer the page
        // with a message instead of launching a flow.
        BillingClientImpl.ownedPurchases.add(purchase("pro", "old"));
        bridge.launchGoogleBillingPurchase("o3", "acc", "pro", "monthly", "false");
        waitForScript("window.showToast?.(\"Business_Subscription_Exist_Toast\", \"error\")");
        waitForScript("javascript:handleGooglePlayPaymentCallback('', 'o3', 'An active subscription already exists.')");
        assertNull(BillingClientImpl.lastFlowParams);
    }

    @Test
    public void offerChoiceFollowsSupportsFreeAndUseHighestPrice() {
        WebAppInterface bridge = start();
        // With the supports-free flag "false", the cheapest paid monthly offer m-low is chosen.
        // "true" picks the free m-free, and the extra use-highest-price "true" picks the dearest,
        // m-high.
        bridge.launchGoogleBillingPurchase("o1", "acc", "pro", "monthly", "false");
        assertEquals("m-low", flow().productOffers.get(0).offerToken);
        bridge.launchGoogleBillingPurchase("o2", "acc", "pro", "monthly", "true");
        assertEquals("m-free", flow().productOffers.get(0).offerToken);
        bridge.launchGoogleBillingPurchase("o3", "acc", "pro", "monthly", "true", "true");
        assertEquals("m-high", flow().productOffers.get(0).offerToken);
    }

    @Test
    public void oneTimePurchaseAnswersThePage() throws Exception {
        WebAppInterface bridge = start();
        // The answers match the subscription case, but they go to the one-time callback. The offer
        // token is the product's oneTimePurchaseOfferDetails token.
        bridge.launchGoogleBillingOneTimePurchase("o1", "acc", "coins");
        waitForScript("javascript:handleGooglePlayOnetimePaymentCallback('', 'o1', 'cancel')");
        assertEquals("c-tok", flow().productOffers.get(0).offerToken);

        BillingClientImpl.nextPurchaseResponseCode = 0;
        BillingClientImpl.nextPurchase = purchase("coins", "tok2");
        bridge.launchGoogleBillingOneTimePurchase("o2", "acc", "coins");
        waitForScript("javascript:handleGooglePlayOnetimePaymentCallback('tok2', 'o2')");
    }

    @Test
    public void planChangeReplacesTheOwnedSubscription() throws Exception {
        // Owned before start, so the plan change finds old-tok to replace.
        BillingClientImpl.ownedPurchases.add(purchase("pro", "old-tok"));
        WebAppInterface bridge = start();
        String change = "{\"orderId\":\"o1\",\"userId\":\"acc\",\"productId\":\"pro\",\"basePlanId\":\"yearly\","
                + "\"isUpgrade\":%s,\"useHighestPrice\":\"false\"}";
        // The upgrade to yearly uses offer y, passes the owned token, and sets replacement mode 5.
        // The same change with isUpgrade false sets mode 6.
        bridge.processSubscriptionChange(String.format(change, "true"));
        BillingFlowParams params = flow();
        assertEquals("y", params.productOffers.get(0).offerToken);
        assertEquals("old-tok", params.subscriptionUpdate.oldPurchaseToken);
        assertEquals(5, params.subscriptionUpdate.replacementMode);
        bridge.processSubscriptionChange(String.format(change, "false"));
        assertEquals(6, flow().subscriptionUpdate.replacementMode);

        // Malformed JSON must launch no flow; idle() lets any queued work run before the check.
        bridge.processSubscriptionChange("{orderId:");
        TestSupport.idle();
        assertNull(BillingClientImpl.lastFlowParams);
    }

    @Test
    public void destroyReleasesTheClient() {
        ActivityController<MainActivity> controller = TestSupport.launch(null);
        waitForScript(SUBS);
        WebAppInterface bridge = TestSupport.bridge(controller.get());
        // After destroy, a purchase call logs no script and launches no flow.
        controller.pause().stop().destroy();
        TestSupport.ScriptLog.scripts.clear();
        bridge.launchGoogleBillingPurchase("o1", "acc", "pro", "monthly", "false");
        TestSupport.idle();
        assertEquals(List.of(), TestSupport.ScriptLog.scripts);
        assertNull(BillingClientImpl.lastFlowParams);
        // A query the released store refuses is reported to the app's analytics.
        bridge.queryGooglePlayAllSubscribeInfo();
        // Succeeds once any request recorded by TestSupport contains the google_play_query_failure
        // action.
        TestSupport.waitFor(() -> TestSupport.requests.stream().anyMatch(r -> r.contains("\"action\":\"google_play_query_failure\"")));
    }

    @Test
    public void resultReceiversHandTheResultToTheirListener() {
        List<BillingResult> results = new ArrayList<>();
        BillingClientImpl client = new BillingClientImpl(null, RuntimeEnvironment.getApplication());
        // Both receiver kinds get codes 0, 3 and 2. Results 3 to 5 come from kind 1, which reports
        // 0, 6 and 2, so for that kind a 3 is turned into a 6. A bundle's debugMessage becomes the
        // result's debug message.
        for (int kind = 0; kind < 2; kind++) {
            BillingResultReceiver receiver = new BillingResultReceiver(client, null, kind);
            receiver.listener = results::add;
            receiver.send(0, null);
            receiver.send(3, null);
            Bundle bundle = new Bundle();
            bundle.putString("debugMessage", "busy");
            receiver.send(2, bundle);
        }
        assertEquals(6, results.size());
        assertEquals(0, results.get(3).getResponseCode());
        assertEquals(6, results.get(4).getResponseCode());
        assertEquals(2, results.get(5).getResponseCode());
        assertEquals("busy", results.get(5).getDebugMessage());
    }
}
