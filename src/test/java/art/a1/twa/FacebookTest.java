/*
 * Tests Facebook login and event logging through the bridge. ready() serves /facebook/config so
 * that MainActivity sets Facebook up. login() starts sign-in from the page, answers the started
 * activity with a result and returns the last script the WebView evaluated. AppEventsLogger.events
 * collects logged events, which assertEvent checks one index at a time. reset() runs both before
 * and after each test, clearing the served config, the AppContextProvider flag and recorded
 * events. The last test drives a token refresh through DispatchTask.
 */
package art.a1.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.monitor.DispatchTask;

import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import refresh.RefreshResult;
import sdk.AppContextProvider;
import sdk.RequestBatch;
import sdk.SessionToken;
import sdk.TokenManager;
import sdk.TokenRefreshCallback;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @Before
    @After
    public void reset() {
        TestSupport.answers.remove("/facebook/config");
        AppContextProvider.initialized.set(false);
        AppEventsLogger.events.clear();
    }

    /** Starts with the Facebook configuration served, so that FbInitTask sets Facebook up. */
    static MainActivity ready() {
        TestSupport.answers.put("/facebook/config", new Object[]{200, "{\"appId\":\"1234567890\",\"clientToken\":\"ct\"}"});
        MainActivity a = TestSupport.started(null);
        assertTrue(a.facebookReady);
        return a;
    }

    /** Starts the login from the page and answers it with the given result; returns the script the page got. */
    private static String login(MainActivity a, int resultCode, Intent result) {
        // Earlier starts are cleared first, so the next started activity is the login itself.
        drainStarts(a);
        TestSupport.bridge(a).triggerFacebookSignIn();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The login has to be started for result with request code 64206.
        assertEquals(64206, request.requestCode);
        shadowOf(a).receiveResult(request.intent, resultCode, result);
        TestSupport.idle();
        return TestSupport.web(a).getLastEvaluatedJavascript();
    }

    /** Drops the activities started so far (the start's permission requests). */
    private static void drainStarts(MainActivity a) {
        // The empty body is intended: each call removes one started activity until none are left.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
    }

    @Test
    public void loginTokenReachesThePage() {
        assertEquals("javascript:handleAPPFacebookSignInCallback('EAAB.tok')",
                login(ready(), Activity.RESULT_OK, new Intent().putExtra("access_token", "EAAB.tok")));
    }

    @Test
    public void loginCancelAndError() {
        MainActivity a = ready();
        assertEquals("javascript:handleAPPFacebookSignInCancel()", login(a, Activity.RESULT_CANCELED, null));
        // The error text reaches the page with its apostrophe, backslash and newline escaped.
        assertEquals("javascript:handleAPPFacebookSignInError('it\\'s a\\\\b\\nc')",
                login(a, Activity.RESULT_OK, new Intent().putExtra("error", "it's a\\b\nc")));
    }

    @Test
    public void subscribeEventIsLogged() {
        TestSupport.bridge(ready()).trackFaceBookEvent("Subscribe",
                "{\"paidCurrency\":\"EUR\",\"paidTotalAmount\":9.99,\"transactionId\":\"o1\"}");
        assertEquals(1, AppEventsLogger.events.size());
        // The event keeps the name Subscribe, sums the paid amount, and maps currency and
        // transaction ID to fb_currency and fb_order_id.
        assertEvent(0, "Subscribe", 9.99, "fb_currency", "EUR", "fb_order_id", "o1");
    }

    /** The i-th recorded event: name, amount and its parameters as key, value pairs (none: no Bundle). */
    private static void assertEvent(int i, String name, Double value, String... params) {
        AppEventsLogger.Event e = AppEventsLogger.events.get(i);
        assertEquals(name, e.name);
        assertEquals(value, e.valueToSum);
        if (params.length == 0) {
            assertNull(e.parameters);
            return;
        }
        assertEquals(params.length / 2, e.parameters.size());
        for (int k = 0; k < params.length; k += 2) {
            assertEquals(params[k + 1], e.parameters.getString(params[k]));
        }
    }

    @Test
    public void otherEventsAndMalformedExtraInfo() {
        WebAppInterface bridge = TestSupport.bridge(ready());
        // Four calls give three events. CompleteRegistration is renamed and has no parameters.
        // Subscribe with broken JSON falls back to 6.99 USD and orderId_123. SpentCredits is
        // logged at 1.0 whatever the paid amount, with fixed content parameters. Purchase with
        // empty info is not logged at all.
        bridge.trackFaceBookEvent("CompleteRegistration", null);
        bridge.trackFaceBookEvent("Subscribe", "{not json");
        bridge.trackFaceBookEvent("SpentCredits", "{\"paidTotalAmount\":5}");
        bridge.trackFaceBookEvent("Purchase", "{}");
        assertEquals(3, AppEventsLogger.events.size());
        assertEvent(0, "fb_mobile_complete_registration", null);
        assertEvent(1, "Subscribe", 6.99, "fb_currency", "USD", "fb_order_id", "orderId_123");
        assertEvent(2, "fb_mobile_spent_credits", 1.0, "fb_currency", "USD", "fb_content_type", "product",
                "fb_content_id", "HDFU-8452");
    }

    @Test
    public void beforeFacebookIsReadyLoginAndEventsAreDropped() {
        // Without a served config, Facebook is not ready: sign-in starts nothing, events are
        // dropped, and both are logged as warnings.
        MainActivity a = TestSupport.started(null);
        assertFalse(a.facebookReady);
        drainStarts(a);
        TestSupport.bridge(a).triggerFacebookSignIn();
        TestSupport.bridge(a).trackFaceBookEvent("CompleteRegistration", null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(AppEventsLogger.events.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.type == Log.WARN
                && l.msg.startsWith("[FB Login] Facebook 组件尚未初始化")));
        assertTrue(ShadowLog.getLogsForTag("WebAppInterface").stream().anyMatch(l ->
                l.msg.equals("Facebook logger not ready, skip event: CompleteRegistration")));
    }

    @Test
    public void refreshedTokenIsAppliedForTheSameUser() {
        TokenManager manager = TokenManager.holder.getInstance();
        // new String gives an equal but distinct object, so the same-user check must compare user
        // IDs by content, not identity.
        manager.currentToken = token("old", new String("u1"));
        TokenRefreshCallback callback = new TokenRefreshCallback();
        callback.token = token("old", "u1");
        callback.result = new RefreshResult();
        callback.result.accessToken = "new";
        callback.permissionsFetched = new AtomicBoolean(false);
        callback.manager = manager;
        RequestBatch batch = new RequestBatch();
        batch.callbacks.add(callback);
        // Running the batch hands the refresh result to the callback, which swaps the manager's
        // token while keeping its user.
        new DispatchTask(new ArrayList<>(), 5, batch).run();
        assertEquals("new", manager.currentToken.token);
        assertEquals("u1", manager.currentToken.userId);
    }

    private static SessionToken token(String token, String userId) {
        return new SessionToken(token, "app", userId, Set.of(), Set.of(), Set.of(), null, new Date(0), new Date(0), null, null);
    }
}
