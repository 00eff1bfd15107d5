/*
 * Robolectric tests that launch MainActivity against TestSupport's local HTTP server and check
 * which URL its WebView loads first and what script it evaluates afterwards. They cover the
 * first-launch window, in which a remote Facebook config, a cached one, a deferred app link set on
 * EventSender and a Google deferred deep link written to shared preferences compete. They also
 * cover the start-URL rules by locale and saved language path, the insets and timings the
 * JavaScript bridge reports, and the progress bar. Looper time moves only through advance, while
 * waitFor idles and lets the server and other threads run in real time. reset clears the static
 * state the tests share, before and after each test.
 */
package art.a1.twa;

import static art.a1.twa.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebViewClient;

import app.events.EventSender;
import app.monitor.AppLifecycleTracker;
import com.igexin.sdk.PushManager;
import sdk.AppContextProvider;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * ROOT is the start URL with no language path and no launch link; LINKS is the preferences
     * file the tests write a Google deferred deep link into.
     */
    static final String ROOT = "https://a1.art?source=app", LINKS = "google.analytics.deferred.deeplink.prefs";
    static final String TO_X = "window.location.href = \"https:\\/\\/a1.art\\/x\"";

    /**
     * Runs on both sides of each test so no static flag, deferred link, push count, config answer
     * or default locale leaks into the next test; startUrlRules changes the default locale.
     */
    @Before
    @After
    public void reset() {
        AppContextProvider.initialized.set(false);
        EventSender.deferredLink = null;
        // Without this, an answer put by one test would give the next launch a remote Facebook
        // config instead of a 404.
        answers.remove("/facebook/config");
        PushManager.initializeCount = 0;
        PushManager.feedbackTaskId = null;
        // The start URL depends on the default locale; US gives no language path, as ROOT shows.
        Locale.setDefault(Locale.US);
    }

    /**
     * Mode 0 is a private file; any value that is not a Boolean is cast to String, so other types
     * throw ClassCastException. commit writes at once, and
     * googleDeferredLinkRedirectsTheFirstLaunchOnce checks the redirect right after it with no
     * idle in between.
     */
    static void prefs(String name, String key, Object value) {
        var edit = context().getSharedPreferences(name, 0).edit();
        (value instanceof Boolean ? edit.putBoolean(key, (Boolean) value) : edit.putString(key, (String) value)).commit();
    }

    /**
     * Fills the same preferences file the activity saves a remote config into, so a launch has a
     * cached config to fall back on.
     */
    static void cacheFacebookConfig() {
        prefs("facebook_config", "app_id", "cached-app-id-42");
        prefs("facebook_config", "client_token", "cached-token");
    }

    /**
     * Counts MainActivity log lines containing part; tests use it to check the launch decision was
     * logged once and with which fromRemote value.
     */
    static long logged(String part) {
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.contains(part)).count();
    }

    /**
     * Moves Robolectric's main-looper clock by ms and runs each task that falls due, so the 1.5 s
     * window and 3 s time limit pass with no real waiting.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Advances the clock until the first-launch window closes; returns the time that took. */
    static long waitForWindowClose(MainActivity activity) {
        long start = SystemClock.uptimeMillis();
        // The condition advances the clock 100 ms whenever the flag is still false, so each poll
        // moves time on; the result is a multiple of 100, e.g. 1500 if the flag turns true on the
        // fifteenth step, and 0 if it was already true.
        waitFor(() -> {
            if (!activity.firstLaunchUrlLoaded) advance(100);
            return activity.firstLaunchUrlLoaded;
        });
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void firstLaunchWithoutFacebookLoadsTheSiteRoot() {
        // No answer is listed for /facebook/config, so the server replies 404 and nothing is
        // cached: the root is loaded and facebookReady stays false.
        MainActivity activity = started(null);
        assertEquals(ROOT, web(activity).getLastLoadedUrl());
        assertTrue(activity.firstLaunchUrlLoaded);
        assertFalse(activity.facebookReady);
        assertEquals(1, logged("fromRemote=false"));
        // The activity also publishes its WebView through WebViewManager's static field.
        assertEquals(activity.webView, WebViewManager.webView);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        // reset zeroes the count, so this proves one initialize call per launch.
        assertEquals(1, PushManager.initializeCount);
    }

    @Test
    public void laterLaunchLoadsTheLaunchLinkThenSendsPushFeedback() {
        prefs("language_pref", "is_first_launch", false);
        MainActivity activity = started(new Intent(Intent.ACTION_VIEW, Uri.parse("https://a1.art/tools?a=1"))
                .putExtra("gttask", "task-7").putExtra("gtaction", "60002"));
        // The link's own query a=1 is kept and source=app is appended after it.
        assertEquals("https://a1.art/tools?a=1&source=app", web(activity).getLastLoadedUrl());
        assertEquals("task-7", PushManager.feedbackTaskId);
        assertEquals(60002, PushManager.feedbackActionId);
    }

    @Test
    public void remoteConfigReadiesFacebookAndTheDeferredAppLinkWinsTheWindow() {
        // A 200 answer gives the activity a remote config to apply and to save as the cached one.
        answers.put("/facebook/config", new Object[]{200, "{\"appId\":\"1234567890123\",\"clientToken\":\"tok\"}"});
        EventSender.deferredLink = Uri.parse("https://a1.art/ja/x?p=1");
        MainActivity activity = started(null);
        // The deferred link wins over the root, keeping its /ja path and gaining source=app.
        assertEquals("https://a1.art/ja/x?p=1&source=app", web(activity).getLastLoadedUrl());
        assertTrue(activity.facebookReady);
        assertEquals("1234567890123", AppContextProvider.getApplicationId());
        assertEquals("1234567890123", activity.getSharedPreferences("facebook_config", 0).getString("app_id", null));
        // The first-launch window stays open for at least 1.5 s of looper time after the deferred
        // link was loaded.
        assertTrue(waitForWindowClose(activity) >= 1500);
        // A Google link arriving after the window has closed must not redirect the page, so no
        // script is evaluated.
        prefs(LINKS, "deeplink", "https://a1.art/x");
        assertNull(web(activity).getLastEvaluatedJavascript());
        // Two more seconds must add no second launch log line, so the decision was taken once and
        // came from the remote config.
        advance(2000);
        assertEquals(1, logged("fromRemote="));
        assertEquals(1, logged("fromRemote=true"));
    }

    @Test
    public void configServerSilentPastTheTimeLimitUsesTheCachedConfig() throws Exception {
        prefs("language_pref", "is_first_launch", false);
        cacheFacebookConfig();
        // Bound and listening but never answered, so the config request connects and then hangs.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // serve resets configUrl to the local server, so it must run before the next line
            // points configUrl at the silent socket.
            serve();
            FacebookRemoteConfigManager.configUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/facebook/config";
            // Built directly rather than through started, whose waitFor only idles and so would
            // never see a URL that needs 3 s of looper time.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            // Nothing loads before the time limit even though a cached config exists.
            assertNull(web(activity).getLastLoadedUrl());
            // Passing the 3 s limit ends the wait on the server; the cached config is applied and
            // the root loaded.
            advance(3000);
            assertEquals(ROOT, web(activity).getLastLoadedUrl());
            assertTrue(activity.facebookReady);
            assertEquals("cached-app-id-42", AppContextProvider.getApplicationId());
            assertEquals(1, logged("fromRemote=false"));
        }
    }

    @Test
    public void googleDeferredLinkRedirectsTheFirstLaunchOnce() {
        cacheFacebookConfig();
        MainActivity activity = started(null);
        assertEquals(ROOT, web(activity).getLastLoadedUrl());
        // A Google link written during the first launch redirects the loaded page by script and
        // clears is_first_launch.
        prefs(LINKS, "deeplink", "https://a1.art/x");
        assertEquals(TO_X, web(activity).getLastEvaluatedJavascript());
        assertFalse(activity.getSharedPreferences("language_pref", 0).getBoolean("is_first_launch", true));
        // A second link is ignored: the last evaluated script still points at /x.
        prefs(LINKS, "deeplink", "https://a1.art/y");
        idle();
        assertEquals(TO_X, web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void facebookWithoutLinkLeavesAGoogleRedirectInPlace() {
        cacheFacebookConfig();
        prefs(LINKS, "deeplink", "https://a1.art/x");
        MainActivity activity = launch(null).get();
        // A link already in preferences is picked up at launch, before any URL is loaded.
        assertEquals(TO_X, web(activity).getLastEvaluatedJavascript());
        // Facebook has answered once the window-closing task (1.5 s) is due before the 3 s time limit.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() <= 1500);
        // Facebook, ready from the cached config but with no deferred link, loads no start URL
        // over the redirect.
        assertNull(web(activity).getLastLoadedUrl());
    }

    @Test
    public void startUrlRules() {
        // The launch only supplies an activity; the rules are checked by calling buildStartUrl
        // directly.
        MainActivity activity = started(null);
        Locale.setDefault(Locale.JAPAN);
        assertEquals("https://a1.art/ja?source=app", activity.buildStartUrl(null));
        // A root link keeps its query but gains the locale path: /?q=1 becomes /ja?q=1 with
        // source=app after it.
        assertEquals("https://a1.art/ja?q=1&source=app", activity.buildStartUrl(Uri.parse("https://a1.art/?q=1")));
        assertEquals("https://a1.art/ja/tools?source=app", activity.buildStartUrl(Uri.parse("https://a1.art/tools")));
        Locale.setDefault(Locale.TAIWAN);
        // Traditional Chinese for Taiwan maps to /zh-tw.
        assertEquals("https://a1.art/zh-tw?source=app", activity.buildStartUrl(null));
        Locale.setDefault(Locale.FRANCE);
        // French has no path of its own, so the root is used as is.
        assertEquals(ROOT, activity.buildStartUrl(null));
        assertEquals("https://a1.art/tools?a=1&source=app", activity.buildStartUrl(Uri.parse("https://a1.art/tools?a=1")));
        // Encoded characters in the query stay encoded (%26, %23) and the #results fragment is
        // dropped.
        assertEquals("https://a1.art/search?q=cat%26dog&tag=%23art&source=app",
                activity.buildStartUrl(Uri.parse("https://a1.art/search?q=cat%26dog&tag=%23art#results")));
        // A saved path takes the place of the locale: /ja goes before /tools, is not added again
        // to a link already under /ja, and /blog/x gets none.
        prefs("language_pref", "language_path", "/ja");
        assertEquals("https://a1.art/ja/tools?a=1&source=app", activity.buildStartUrl(Uri.parse("https://a1.art/tools?a=1")));
        assertEquals("https://a1.art/ja/tools?a=1&source=app", activity.buildStartUrl(Uri.parse("https://a1.art/ja/tools?a=1")));
        assertEquals("https://a1.art/blog/x?source=app", activity.buildStartUrl(Uri.parse("https://a1.art/blog/x")));
        prefs("language_pref", "language_path", "/de");
        // A bare-host link gets the saved /de with no trailing slash.
        assertEquals("https://a1.art/de?source=app", activity.buildStartUrl(Uri.parse("https://a1.art")));
    }

    @Test
    public void siteLinkOpensTheAppWithNoActionBarOverThePage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a1.art/tools?a=1"));
        // The manifest routes an https VIEW intent for this site to MainActivity.
        assertEquals(MainActivity.class.getName(), context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity activity = started(link);
        assertEquals("https://a1.art/tools?a=1&source=app", web(activity).getLastLoadedUrl());
        assertNull(activity.getActionBar());
        // Dispatched insets of 84 at the top and 63 at the bottom come back unchanged from the
        // bridge's bar-height getters.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 84, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 63)).build());
        assertEquals(84, bridge(activity).getStatusBarHeight());
        assertEquals(63, bridge(activity).getNavigationBarHeight());
    }

    @Test
    public void savedLanguageDecidesTheNextStart() {
        // A language saved through the bridge in one launch decides the URL of the next.
        bridge(started(null)).saveLanguagePath("/ja");
        MainActivity activity = started(null);
        assertEquals("https://a1.art/ja?source=app", web(activity).getLastLoadedUrl());
        // Saving an empty path stores /en, after which the start URL falls back to ROOT.
        bridge(activity).saveLanguagePath("");
        assertEquals("/en", activity.getSharedPreferences("language_pref", 0).getString("language_path", null));
        assertEquals(ROOT, activity.buildStartUrl(null));
    }

    @Test
    public void pageLoadShowsProgressAndRecordsStartTimes() throws Exception {
        MainActivity activity = started(null);
        View bar = activity.findViewById(R.id.progressBar);
        WebViewClient client = web(activity).getWebViewClient();
        // The client callbacks are called by hand, as Robolectric's WebView loads no page.
        client.onPageStarted(activity.webView, ROOT, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageFinished(activity.webView, ROOT);
        assertEquals(View.GONE, bar.getVisibility());
        long cold = AppLifecycleTracker.coldStartTime, html = AppLifecycleTracker.htmlLoadTime;
        // Times are in order: cold start finishes no earlier than app start, and the HTML load no
        // earlier than cold start.
        assertTrue(cold >= AppLifecycleTracker.startTime && html >= cold);
        // A second onPageFinished must not overwrite the times; the bridge's JSON still carries
        // those from the first.
        client.onPageFinished(activity.webView, ROOT);
        JSONObject times = new JSONObject(bridge(activity).getAppPerformanceTime());
        assertEquals(cold, times.getLong("coldStartFinishTime"));
        assertEquals(html, times.getLong("loadHtmlFinishTime"));
    }
}
