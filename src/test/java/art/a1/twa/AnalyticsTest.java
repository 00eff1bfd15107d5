/*
 * Checks the app's analytics paths under Robolectric: Firebase events set through the page bridge,
 * the analytics POSTs for push permission, performance metrics, the network speed test and
 * crashes, and the memory figures given to the page. Uploads are seen as entries in
 * TestSupport.requests, each made of the POST prefix followed by the JSON body. The tests poll
 * with TestSupport.waitFor because the uploads arrive from other threads. reset and restore clear
 * the static singletons and the default crash handler around each test, so no launch count, event
 * or handler carries over between tests.
 */
package art.a1.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import app.monitor.AppLifecycleTracker;
import app.monitor.CrashHandler;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * awaitSent cuts this many characters off an entry to reach the JSON body.
     */
    private static final String POST = "POST /api.service.example ";
    /**
     * JUnit makes a new instance for each test, so this captures the handler in place before the
     * crash test replaces it.
     */
    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void reset() {
        TestSupport.requests.clear();
        // With these nulled, starting an activity creates fresh instances, as the first test shows
        // by reading FirebaseAnalytics.instance after started.
        FirebaseAnalytics.instance = null;
        AppLifecycleTracker.instance = null;
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        CrashHandler.instance = null;
    }

    /** Analytics POSTs received so far with the given action. */
    private static List<String> sent(String action) {
        // The match is on the literal text "action":"name", so it expects the body to be
        // serialized without spaces around the colon.
        return TestSupport.requests.stream().filter(r -> r.startsWith(POST) && r.contains("\"action\":\"" + action + "\""))
                .collect(Collectors.toList());
    }

    private static JSONObject awaitSent(String action, int n) throws Exception {
        TestSupport.waitFor(() -> sent(action).size() >= n);
        // n counts from 1; for example, n = 2 waits for two matches and parses the entry at index
        // 1.
        return new JSONObject(sent(action).get(n - 1).substring(POST.length()));
    }

    private static SharedPreferences prefs(String name) {
        return TestSupport.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void idle10s() {
        // Advances the main looper clock by 10 s, running every message due by then, including the
        // delayed speed test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Robolectric's default network lacks the internet capability the speed test asks for. */
    private static void online() {
        ConnectivityManager cm = TestSupport.context().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to the active network, which is the one the app inspects.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void firebaseEventsAndUserFieldsReachFirebaseAnalytics() {
        WebAppInterface bridge = TestSupport.bridge(TestSupport.started(null));
        FirebaseAnalytics fa = FirebaseAnalytics.instance;
        // Numbers come back as doubles (3 becomes 3.0), strings stay strings, and the nested
        // object is stored as its JSON text.
        bridge.trackFirebaseEvent("buy", "{\"n\":3,\"s\":\"x\",\"o\":{\"k\":1}}");
        Bundle b = fa.events.get(0).second;
        assertEquals("buy", fa.events.get(0).first);
        assertEquals(3.0, b.getDouble("n"), 0);
        assertEquals("x", b.getString("s"));
        assertEquals("{\"k\":1}", b.getString("o"));

        // Invalid JSON still logs the event, but with a null bundle.
        bridge.trackFirebaseEvent("bad", "{not json");
        assertNull(fa.events.get(1).second);
        // An empty event name is dropped, so the event count stays at 2.
        bridge.trackFirebaseEvent("", "{}");
        assertEquals(2, fa.events.size());

        bridge.setFirebaseUserId("u7");
        bridge.setFirebaseUserProperty("plan", "pro");
        assertEquals("u7", fa.userId);
        assertEquals("pro", fa.userProperties.get("plan"));
    }

    @Test
    public void pushPermissionResultsPostTheEventJson() throws Exception {
        MainActivity activity = TestSupport.started(null);
        TestSupport.bridge(activity).setUserId("user-1");
        TestSupport.bridge(activity).setUniqueId("uniq-1");
        // The device id is written after the activity has started, yet it appears in the body, so
        // it is read when the event is built.
        prefs("FinalDeviceIdPrefs").edit().putString("final_device_fingerprint_id", "dev-1").apply();
        // A result of 0 (granted) maps to "allow", -1 to "deny", and empty arrays (a dismissed
        // dialog) to "close".
        activity.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});

        JSONObject body = awaitSent("push_permission_popup_action", 1);
        assertEquals("behaviour", body.getString("theme"));
        assertEquals("A1", body.getString("business_type"));
        assertEquals("dev-1", body.getString("device_id"));
        assertEquals("user-1", body.getString("user_id"));
        assertEquals("uniq-1", body.getString("uniqueId"));
        assertTrue(body.getLong("time") > 0);
        // utc_time has the form yyyy-MM-dd HH:mm:ss.
        assertTrue(body.getString("utc_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        JSONObject props = body.getJSONObject("properties");
        assertEquals("allow", props.getString("action_type"));
        assertEquals("A1 Art", props.getString("product"));
        assertEquals("Unknown GPU", props.getString("gpu"));
        assertTrue(props.has("total_memory") && props.has("os_version"));

        activity.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{-1});
        assertEquals("deny", awaitSent("push_permission_popup_action", 2).getJSONObject("properties").get("action_type"));
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("close", awaitSent("push_permission_popup_action", 3).getJSONObject("properties").get("action_type"));
    }

    @Test
    public void launchCountOncePerProcessAndPerformanceMetricsOnceOnBackground() throws Exception {
        // Seeded with 4, the first launch stores 5; the second launch at 861 happens in the same
        // process and leaves the count at 5.
        prefs("app_lifecycle_prefs").edit().putInt("launch_count", 4).apply();
        ActivityController<MainActivity> controller = TestSupport.launch(null);
        // This second activity stops while controller is still in the foreground, so it sends no
        // metrics, as the single upload counted at 869 confirms.
        TestSupport.launch(null).pause().stop();
        assertEquals(5, prefs("app_lifecycle_prefs").getInt("launch_count", 0));
        controller.pause().stop();
        JSONObject props = awaitSent("performance_metrics", 1).getJSONObject("properties");
        assertTrue(props.getBoolean("is_forced_by_exit"));
        assertEquals(5, props.getInt("launch_count"));
        controller.start().resume().pause().stop();
        // The sleep gives a second upload time to arrive; the count stays at 1, which shows
        // metrics are sent once per process.
        Thread.sleep(300);
        assertEquals(1, sent("performance_metrics").size());
    }

    @Test
    public void speedTestRunsTenSecondsAfterStartAndSendsNetworkStatus() throws Exception {
        String path = "/" + AppLifecycleTracker.SPEED_TEST_URL.substring("https://".length());
        TestSupport.answers.put(path, new Object[]{200, new byte[20000], "application/octet-stream", 20});
        try {
            online();
            TestSupport.started(null);
            idle10s();
            JSONObject props = awaitSent("network_status", 1).getJSONObject("properties");
            // total_bytes equals the 20000-byte body served above, and "WiFi" comes from the
            // transport set in online().
            assertEquals(20000, props.getLong("total_bytes"));
            assertEquals("WiFi", props.getString("network_type"));
            TestSupport.waitFor(() -> prefs("app_lifecycle_prefs").getBoolean("speed_test_done", false));
        } finally {
            // Removing the canned answer keeps it from affecting later tests.
            TestSupport.answers.remove(path);
        }
    }

    @Test
    public void speedTestIsSkippedWhenDoneOrInTheBackground() throws Exception {
        online();
        // The first start is skipped because the done flag is set; the flag is then cleared and a
        // new tracker is made, but that activity is stopped before the 10 s pass, so it is skipped
        // for being in the background.
        prefs("app_lifecycle_prefs").edit().putBoolean("speed_test_done", true).apply();
        TestSupport.started(null);
        idle10s();
        prefs("app_lifecycle_prefs").edit().putBoolean("speed_test_done", false).apply();
        AppLifecycleTracker.instance = null;
        TestSupport.launch(null).pause().stop();
        idle10s();
        // Waits until an empty task has run on the tracker's executor before checking that no
        // request was made.
        AppLifecycleTracker.executor.submit(() -> { }).get();
        assertFalse(TestSupport.requests.stream().anyMatch(r -> r.contains("/speed.cloudflare.com/")));
    }

    @Test
    public void uncaughtExceptionSendsAppCrashThenReachesThePreviousHandler() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        CrashHandler.instance = null;
        TestSupport.started(null);
        assertSame(CrashHandler.instance, Thread.getDefaultUncaughtExceptionHandler());

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // join makes sure the thread has died and the handlers have run before previous is read.
        thread.join();
        assertEquals("boom", previous.get(0).getMessage());
        JSONObject props = awaitSent("app_crash", 1).getJSONObject("properties");
        assertEquals("boom", props.getString("error_message"));
        assertTrue(props.getString("crash_stack").contains("IllegalStateException"));
        assertEquals(35, props.getInt("sdk_version"));
        assertTrue(props.has("device_model") && props.has("app_version"));
    }

    @Test
    public void memoryInfoGivesTheFourMiBFigures() throws Exception {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // << 20 turns MiB into bytes, so getMemoryInfo divides them back to 4096 and 1024.
        mem.totalMem = 4096L << 20;
        mem.availMem = 1024L << 20;
        // With the default 4096-byte blocks of ShadowStatFs, 256 blocks are 1 MiB, so 256 * 1000
        // total blocks give 1000 and 256 * 200 available blocks give 200; the free count of 300 is
        // not what is reported.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256 * 1000, 256 * 300, 256 * 200);
        MainActivity activity = TestSupport.started(null);
        // The memory info is set after start, so it is read when getMemoryInfo is called.
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mem);
        JSONObject info = new JSONObject(TestSupport.bridge(activity).getMemoryInfo());
        assertEquals(4096L, info.getLong("totalMemory"));
        assertEquals(1024L, info.getLong("availableMemory"));
        assertEquals(1000L, info.getLong("totalStorage"));
        assertEquals(200L, info.getLong("availableStorage"));
    }
}
