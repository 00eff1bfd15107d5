/*
 * Covers MainActivity behaviour reached from the page, other than notifications and sharing. This
 * includes bridge calls made off the main thread, back navigation, the file chooser, screenshot
 * watching, a deep link after a stop, scripts sent through WebViewManager's static webView, window
 * flags and insets, device info and vibration. Tests start the activity through TestSupport
 * helpers. They run queued work with idle, waitFor or StartTest.advance before checking the shadow
 * WebView. Static state is reset both before and after each test so that no test's settings reach
 * another.
 */
package art.a1.twa;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static art.a1.twa.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.VibratorManager;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.monitor.StatusBarDetector;
import billing.client.BillingClientImpl;
import com.igexin.sdk.PushManager;
import com.android.billingclient.api.BillingClient;
import sdk.AppContextProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    @Before
    @After
    public void reset() {
        // US is restored because deviceInfoAndVibration switches to Japan, and getUserCountry
        // reads the default locale.
        Locale.setDefault(Locale.US);
        // A non-null client id changes what triggerFetchCIdBinding does, as
        // reloadAndCIdBindingRunOnTheWebView shows.
        PushManager.clientId = null;
        AppContextProvider.initialized.set(false);
        // The setup code goes back to OK, so the billing client in other tests connects;
        // screenshotsReachThePageUntilDestroy relies on that.
        BillingClientImpl.setupResponseCode = BillingClient.BillingResponseCode.OK;
    }

    /** Calls the bridge from another thread, as the page's JavaScript thread does. */
    static void fromPage(Runnable call) throws InterruptedException {
        // join makes the call finish first. Anything it posted to the main looper is then already
        // queued, and the following idle runs it before the caller asserts.
        Thread t = new Thread(call);
        t.start();
        t.join();
        idle();
    }

    @Test
    public void reloadAndCIdBindingRunOnTheWebView() throws Exception {
        MainActivity activity = started(null);
        ShadowWebView web = web(activity);
        // reloadUrl runs on a worker thread, yet the reload reaches the WebView once the looper
        // idles.
        fromPage(bridge(activity)::reloadUrl);
        assertEquals(1, web.getReloadInvocations());
        fromPage(bridge(activity)::triggerFetchCIdBinding);
        // With no push client id, triggerFetchCIdBinding evaluates no script at all.
        assertNull(web.getLastEvaluatedJavascript());
        PushManager.clientId = "cid-1";
        // A fresh activity is started after the id is set. Its script passes the id and '60000' as
        // quoted strings.
        MainActivity withId = started(null);
        fromPage(bridge(withId)::triggerFetchCIdBinding);
        assertEquals("javascript:fetchCIdBinding('cid-1','60000');", web(withId).getLastEvaluatedJavascript());
    }

    @Test
    public void backGoesBackInTheWebViewElseFinishes() {
        MainActivity activity = started(null);
        // The shadow's canGoBack picks the branch: when true, back becomes one goBack and the
        // activity stays; when false, the activity finishes.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A minimal set of chooser params for a single image pick. createIntent supplies the intent
     * that the chooser wraps as EXTRA_INTENT.
     */
    static final WebChromeClient.FileChooserParams IMAGES = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    };

    @Test
    public void fileChooserAnswersThePageOnce() {
        MainActivity activity = started(null);
        ShadowActivity shadow = shadowOf(activity);
        List<Uri[]> answers = new ArrayList<>();
        // answers::add stands in for the page's callback. Returning true means the app has taken
        // the callback and will answer it.
        assertTrue(activity.webChromeClientManage.onShowFileChooser(activity.webView, answers::add, IMAGES));
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // Request code 100 is the code under which receiveResult routes the pick back to the
        // activity.
        assertEquals(100, chooser.requestCode);
        assertEquals("image/*", chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        // Once answered, the stored callback is cleared, so the page hears back only once per
        // request.
        assertNull(activity.webChromeClientManage.getUploadMessage());

        activity.webChromeClientManage.onShowFileChooser(activity.webView, answers::add, IMAGES);
        // A cancelled pick still answers, with null, so the page is not left waiting.
        // answers.get(1) is that second reply.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
    }

    @Test
    public void screenshotsReachThePageUntilDestroy() throws Exception {
        File[] dirs = {
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots"),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots")};
        // Both Screenshots folders must exist before launch so each observer has a directory to
        // watch.
        for (File dir : dirs) dir.mkdirs();
        ActivityController<MainActivity> c = launch(null);
        MainActivity activity = c.get();
        WebView webView = activity.webView;
        for (File dir : dirs) {
            // Resetting the last script to "mark" keeps the wait below from passing on the
            // previous folder's handleScreenshot. Only a new call for this folder satisfies it.
            webView.evaluateJavascript("mark", null);
            assertTrue(new File(dir, "shot.png").createNewFile());
            waitFor(() -> "javascript:handleScreenshot()".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        }
        // The billing client is read by reflection to check that its connection follows the
        // activity's lifetime.
        BillingClient client = ReflectionHelpers.getField(activity.billingManager, "billingClient");
        assertTrue(client.isReady());
        // After destroy, the billing client must report not ready. Each observer's shadow must
        // also hold a null watcherRunnable.
        c.pause().stop().destroy();
        assertFalse(client.isReady());
        for (FileObserver observer : new FileObserver[]{activity.screenshotObserver, activity.pictureObserver}) {
            assertNull(ReflectionHelpers.getField(Shadow.extract(observer), "watcherRunnable"));
        }
    }

    @Test
    public void stoppedActivityHearsNoDeepLinkUntilItStartsAgain() {
        StartTest.cacheFacebookConfig();
        ActivityController<MainActivity> c = launch(null);
        MainActivity activity = c.get();
        waitFor(() -> web(activity).getLastLoadedUrl() != null);
        c.pause().stop();
        // The deep link is stored while the activity is stopped. No script may reach the page
        // until start, which then evaluates StartTest.TO_X.
        StartTest.prefs(StartTest.LINKS, "deeplink", "https://a1.art/x");
        assertNull(web(activity).getLastEvaluatedJavascript());
        c.start();
        assertEquals(StartTest.TO_X, web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void toastsAndScriptsFromAnyThreadReachThePage() throws Exception {
        MainActivity activity = started(null);
        // triggerToast wraps both arguments in double quotes inside an optional call to
        // window.showToast.
        fromPage(() -> WebViewManager.triggerToast("Common_Save_Failed_Toast", "error"));
        assertEquals("window.showToast?.(\"Common_Save_Failed_Toast\", \"error\")", web(activity).getLastEvaluatedJavascript());
        fromPage(() -> WebViewManager.executeJs("videoDownload?.callback?.('a.mp4', true)"));
        assertEquals("videoDownload?.callback?.('a.mp4', true)", web(activity).getLastEvaluatedJavascript());
        // With WebViewManager.webView cleared, triggerToast, executeJs and dispatch change nothing
        // and throw nothing, so the last script is still the earlier callback.
        WebViewManager.webView = null;
        WebViewManager.triggerToast("Common_Save_Success_Toast", "success");
        WebViewManager.executeJs("x()");
        WebViewManager.dispatch("y()");
        idle();
        assertEquals("videoDownload?.callback?.('a.mp4', true)", web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void windowFollowsThePage() throws Exception {
        MainActivity activity = started(null);
        WebAppInterface bridge = bridge(activity);
        Window window = activity.getWindow();
        // Each setter runs on a worker thread, and the window change only shows after idle runs
        // the posted work.
        fromPage(() -> bridge.setSecureFlag(true));
        assertEquals(FLAG_SECURE, window.getAttributes().flags & FLAG_SECURE);
        fromPage(() -> bridge.setSecureFlag(false));
        assertEquals(0, window.getAttributes().flags & FLAG_SECURE);
        fromPage(() -> bridge.setStatusBarTextColor(true));
        assertEquals(APPEARANCE_LIGHT_STATUS_BARS, window.getInsetsController().getSystemBarsAppearance() & APPEARANCE_LIGHT_STATUS_BARS);
        fromPage(() -> bridge.setStatusBarTextColor(false));
        assertEquals(0, window.getInsetsController().getSystemBarsAppearance() & APPEARANCE_LIGHT_STATUS_BARS);

        // An automatic request moves the pending detection to 350 ms after the latest call.
        StatusBarDetector detector = ReflectionHelpers.getField(bridge, "statusBarDetector");
        // Worked timing: the second call at 200 ms moves detection to 200 + 350 = 550 ms. At 549
        // ms it is still queued, and one more millisecond runs it.
        bridge.setStatusBarTextColor();
        StartTest.advance(200);
        bridge.setStatusBarTextColor();
        StartTest.advance(349);
        assertTrue(detector.handler.hasCallbacks(detector.detectTask));
        StartTest.advance(1);
        assertFalse(detector.handler.hasCallbacks(detector.detectTask));

        // The insets are a 72 px status bar, a 48 px navigation bar and a 300 px keyboard.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 72, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300)).build();
        View decor = window.getDecorView();
        // The decor view pads its bottom by the ime inset, so the padding is 300.
        decor.dispatchApplyWindowInsets(insets);
        assertEquals(300, decor.getPaddingBottom());
        // Dispatching to the content view is what records the status and navigation bar heights
        // that the bridge reports.
        activity.findViewById(android.R.id.content).dispatchApplyWindowInsets(insets);
        assertEquals(72, bridge.getStatusBarHeight());
        assertEquals(48, bridge.getNavigationBarHeight());
    }

    @Test
    public void deviceInfoAndVibration() {
        // These are set before the activity starts so the bridge sees JP and the fake brand and
        // model.
        Locale.setDefault(Locale.JAPAN);
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X-1");
        MainActivity activity = started(null);
        WebAppInterface bridge = bridge(activity);
        assertEquals("JP", bridge.getUserCountry());
        assertEquals("Acme", bridge.getDeviceBrand());
        assertEquals("X-1", bridge.getDeviceModel());
        assertEquals(activity.getString(R.string.webview_version), bridge.getAppVersion());
        assertTrue(bridge.supportNewDomain());

        ShadowVibrator vibrator = shadowOf(activity.getSystemService(VibratorManager.class).getDefaultVibrator());
        bridge.vibrate(120);
        assertTrue(vibrator.isVibrating());
        assertEquals(120, vibrator.getMilliseconds());
        // An amplitude of 999 is capped at 255 and read back as 255/255 = 1f. An amplitude of 0 is
        // raised to 1, read back as 1/255, so the vibration is never silent.
        bridge.vibrate(60, 999);
        assertEquals(1f, amplitude(), 0f);
        bridge.vibrate(60, 0);
        assertEquals(1f / 255, amplitude(), 1e-6f);
    }

    /**
     * The first recorded segment is fetched by reflection, because the shadow offers no getter for
     * it.
     */
    static float amplitude() {
        List<?> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        return ReflectionHelpers.callInstanceMethod(segments.get(0), "getAmplitude");
    }
}
