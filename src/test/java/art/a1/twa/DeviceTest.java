/*
 * Tests the device identity bridge calls on a started MainActivity: getDeviceId, getGoogleAdId and
 * the install referrer calls. Each call answers by evaluating a named JavaScript callback and
 * caches its value in SharedPreferences. awaitScript polls the WebView's last evaluated script
 * until it contains the expected call. Each test sets static inputs in Brand, AdIdClient and
 * InstallReferrerClient, and restore() puts them back afterwards.
 */
package art.a1.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import adid.AdIdClient;
import app.monitor.AdIdFetcher;

import com.android.installreferrer.api.InstallReferrerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private MainActivity activity;
    private WebAppInterface bridge;

    @Before
    public void start() {
        activity = TestSupport.started(null);
        bridge = TestSupport.bridge(activity);
    }

    @After
    public void restore() {
        // Defaults the tests assume: brand a1, no ad ID, tracking limited, no referrer.
        Brand.slug = "a1";
        AdIdClient.id = null;
        AdIdClient.limitTracking = true;
        InstallReferrerClient.referrer = null;
    }

    private static SharedPreferences prefs(String name) {
        return TestSupport.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void awaitScript(String call) {
        // String.valueOf keeps the check from failing on a null script before anything has been
        // evaluated.
        TestSupport.waitFor(() -> String.valueOf(TestSupport.web(activity).getLastEvaluatedJavascript()).contains(call));
    }

    private static void androidId(String id) {
        Settings.Secure.putString(TestSupport.context().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void getDeviceIdAnswersFromTheCache() {
        // A cached ID wins over the current Android ID, and its apostrophe reaches the callback
        // escaped.
        prefs("FinalDeviceIdPrefs").edit().putString("final_device_fingerprint_id", "it's").apply();
        androidId("other");
        bridge.getDeviceId("cb");
        awaitScript("cb('it\\'s')");
    }

    @Test
    public void getDeviceIdReadsAndroidIdAndStoresItWithTheBrandPrefix() {
        androidId("aid1");
        bridge.getDeviceId("cb", "fail");
        awaitScript("cb('aid1')");
        assertEquals("aid1", prefs("FinalDeviceIdPrefs").getString("final_device_fingerprint_id", null));

        prefs("FinalDeviceIdPrefs").edit().clear().apply();
        // Under brand a1 the raw ID is used; another slug is put in front with an underscore, so
        // aid1 becomes zz_aid1.
        Brand.slug = "zz";
        bridge.getDeviceId("cb2", "fail");
        awaitScript("cb2('zz_aid1')");
        assertEquals("zz_aid1", prefs("FinalDeviceIdPrefs").getString("final_device_fingerprint_id", null));
    }

    @Test
    public void emptyDeviceIdGoesToTheFailCallback() {
        // An empty Android ID goes to the fail callback and leaves the cache untouched.
        androidId("");
        bridge.getDeviceId("cb", "fail");
        awaitScript("fail('DeviceId is empty')");
        assertFalse(prefs("FinalDeviceIdPrefs").contains("final_device_fingerprint_id"));
    }

    @Test
    public void getGoogleAdIdAnswersEmptyWhenLimitedElseTheIdAndCachesIt() throws Exception {
        // With tracking limited, the page gets an empty string even though an ID exists.
        AdIdClient.id = "gaid-1";
        bridge.getGoogleAdId("ad");
        awaitScript("ad('')");

        AdIdClient.limitTracking = false;
        // An empty callback name stores nothing; the no-op task on AdIdFetcher.executor is awaited
        // before the cache is checked.
        bridge.getGoogleAdId("");
        AdIdFetcher.executor.submit(() -> { }).get();
        assertFalse(prefs("google_ad_id_prefs").contains("google_ad_id"));

        bridge.getGoogleAdId("ad2");
        awaitScript("ad2('gaid-1')");
        assertEquals("gaid-1", prefs("google_ad_id_prefs").getString("google_ad_id", null));
        // Once cached, the first ID keeps being answered after AdIdClient changes.
        AdIdClient.id = "gaid-2";
        bridge.getGoogleAdId("ad3");
        awaitScript("ad3('gaid-1')");
    }

    @Test
    public void installReferrerIsStoredAnsweredAndReadFromTheCache() {
        // With no referrer, nothing is cached and getCachedReferrer returns an empty string rather
        // than null.
        bridge.getGooglePlayReferrer("ref");
        TestSupport.idle();
        assertFalse(bridge.hasReferrerCached());
        assertEquals("", bridge.getCachedReferrer());

        InstallReferrerClient.referrer = "utm_source=ad&x=1";
        bridge.getGooglePlayReferrer("ref");
        awaitScript("ref('utm_source=ad&x=1')");
        assertTrue(bridge.hasReferrerCached());
        assertEquals("utm_source=ad&x=1", bridge.getCachedReferrer());
    }
}
