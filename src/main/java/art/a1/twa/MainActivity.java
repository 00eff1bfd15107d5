/*
 * Hosts a web app in a single WebView and bridges it to native services: billing, Google and
 * Facebook sign-in, sharing, push feedback and screenshot watching. onCreate sets up the window,
 * process-wide trackers and the crash handler, then builds the WebView and its JavaScript bridge,
 * starts the helpers and asks for permissions. Page-side calls arrive through the
 * InterfaceCallback methods and are passed on to the helper objects built in onCreate. Results
 * come back through onActivityResult, which tries the Facebook handler first, then Google sign-in,
 * then the file chooser. Deep links and the start URL rely on the "language_pref" preferences,
 * which both buildStartUrl and the first-launch logic read.
 */
package art.a1.twa;

import activityhelpers.PermissionRequester;

import analytics.AnalyticsTracker;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import apierrors.SignInApiException;

import appcompat.CompatActivity;
import appcompat.CompatContextListener;
import appcompat.CompatStateProvider;

import auth.GoogleSignInHelper;

import app.wrapper.MultiAdapter;

import collections.ListUtils;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.igexin.sdk.PushManager;

import contexthelpers.PermissionChecker;

import core.ActivityTracker;
import app.monitor.AppLifecycleTracker;
import app.monitor.CrashHandler;
import app.monitor.BackgroundTaskRunner;
import app.monitor.SocialApp;

import credentialapi.CredentialProvider;
import credentialapi.CredentialRequest;
import credentialapi.FrameworkCredentialProvider;
import credentialapi.ProviderFactory;

import credentialerrors.CredentialConfigurationError;

import credentials.GoogleIdRequestOption;

import errors.StatusErrors;

import fbinit.FacebookInitCallback;

import sdk.AppContextProvider;

import helpers.ActivityResultHandler;
import helpers.StringFormatter;

import keys.KeyHolder;

import org.json.JSONObject;

import packagecompat.PackageInfoHelper;

import security.EncryptionConfig;

import sharing.ShareManager;

import signin.SignInResult;

import taskimpl.SimpleTask;

import tasks.TaskFactory;

import windowcompat.WindowHelper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends CompatActivity implements WebAppInterface.InterfaceCallback {
    private static final String TAG = "MainActivity";
    /** One thread serves every Google sign-in request's credential callback. */
    private static final ExecutorService SIGN_IN_EXECUTOR = Executors.newSingleThreadExecutor();
    public WebView webView;
    public WebAppInterface webAppInterface;
    public SharedPreferences deepLinkPrefs;
    public DeepLinkListener deepLinkListener;
    /**
     * Read and set by handleDeferredDeepLink; volatile so that a set from one thread is seen by a
     * later call on another, which keeps the deferred link to a single load.
     */
    public volatile boolean firstLaunchUrlLoaded = false;
    /**
     * Loaded from "language_pref" in onCreate; true only until a deferred deep link has been
     * handled, which also saves it as false.
     */
    public boolean isFirstLaunch = false;

    /**
     * Two observers, one on the DCIM Screenshots folder and one on the Pictures Screenshots
     * folder, both reporting to the same WebView; they are stopped in onDestroy.
     */
    public ScreenshotObserver screenshotObserver, pictureObserver;
    public BillingManager billingManager;
    public WebChromeClientManage webChromeClientManage;

    public GoogleSignInHelper authHelper;

    public FacebookRemoteConfigManager facebookRemoteConfigManager;
    /**
     * Gates triggerFacebookSignIn; while it is false, login requests are logged and dropped.
     */
    public boolean facebookReady = false;
    /**
     * Checked first in onActivityResult, so a result it handles never reaches the Google or
     * file-chooser branches.
     */
    public ActivityResultHandler facebookCallbackManager;

    /**
     * Shortens secrets for logs by keeping four characters at each end: "1234567890" becomes
     * "1234...7890(len=10)". Values of eight characters or fewer are returned whole.
     */
    public static String maskValue(String value) {
        if (value == null) return "null";
        if (value.length() <= 8) return value;
        return value.substring(0, 4) + "..." + value.substring(value.length() - 4) + "(len=" + value.length() + ")";
    }

    /**
     * Caps log text at 120 characters and adds the full length, e.g. a 300-character URI becomes
     * its first 120 characters plus "...(len=300)".
     */
    public static String truncateForLog(String value) {
        if (value == null) return "null";
        if (value.length() <= 120) return value;
        return value.substring(0, 120) + "...(len=" + value.length() + ")";
    }

    /**
     * The app id and client token are only read once the SDK reports itself initialized, so an
     * early call logs "uninitialized" and does not touch the getters.
     */
    public static String describeFacebookSdkState() {
        boolean initialized = AppContextProvider.initialized.get();
        return "initialized=" + initialized
                + ", appId=" + (!initialized ? "uninitialized" : safeAppId())
                + ", clientToken=" + (!initialized ? "uninitialized" : safeClientToken());
    }

    /**
     * Any exception from the getter becomes "error:" plus its simple class name, so a diagnostic
     * log line can never crash startup.
     */
    private static String safeAppId() {
        try {
            return maskValue(AppContextProvider.getApplicationId());
        } catch (Exception e) {
            return "error:" + e.getClass().getSimpleName();
        }
    }

    private static String safeClientToken() {
        try {
            return maskValue(AppContextProvider.getClientToken());
        } catch (Exception e) {
            return "error:" + e.getClass().getSimpleName();
        }
    }

    /**
     * Gives "null-intent" for a missing intent, "none" for an intent with no data URI, and
     * otherwise the URI truncated for logging.
     */
    public static String describeIntentData(Intent intent) {
        if (intent == null) return "null-intent";
        Uri data = intent.getData();
        return data == null ? "none" : truncateForLog(data.toString());
    }

    /**
     * Registration happens in the constructor so the saved-state provider and context listener are
     * in place before onCreate runs.
     */
    public MainActivity() {
        // Base activity setup: saved-state provider and context-available listener
        stateRegistryController.registry.registerProvider("androidx:appcompat", new CompatStateProvider(this));
        addContextListener(new CompatContextListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Double-checked creation, so only one ActivityTracker is ever created, with its counter
        // and timestamp zeroed.
        if (ActivityTracker.instance == null) {
            synchronized (ActivityTracker.class) {
                if (ActivityTracker.instance == null) {
                    ActivityTracker tracker = new ActivityTracker();
                    tracker.counter = 0;
                    tracker.timestamp = 0L;
                    ActivityTracker.instance = tracker;
                }
            }
        }
        ActivityTracker activityTracker = ActivityTracker.instance;
        Application trackedApplication = getApplication();
        // This runs on every onCreate; onDestroy unregisters it, so a recreated activity registers
        // the tracker once.
        trackedApplication.registerActivityLifecycleCallbacks(activityTracker);
        setContentView(R.layout.activity_main);

        Window window = getWindow();
        // From API 30 the app draws edge to edge and leaves insets, including the keyboard, to
        // ImeInsetsListener. Older versions get the same full-screen layout through system UI
        // flags with light status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            View decorView = window.getDecorView();
            WindowHelper.setFitsSystemWindows(window, false);
            decorView.setOnApplyWindowInsetsListener(new ImeInsetsListener());
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // If the package lookup fails, analytics falls back to version "unknown" and code 0. The
        // long version code is cast to int.
        AnalyticsTracker.context = getApplicationContext();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AnalyticsTracker.appVersion = packageInfo.versionName;
            AnalyticsTracker.appVersionCode = (int) PackageInfoHelper.getLongVersionCode(packageInfo);
        } catch (Exception e) {
            AnalyticsTracker.appVersion = "unknown";
            AnalyticsTracker.appVersionCode = 0;
        }

        Application application = getApplication();
        AppLifecycleTracker.startTime = System.currentTimeMillis();
        // This runs only on the first creation in a process. The stored launch count is read,
        // incremented and written back, so a stored 3 becomes 4. The tracker is registered, and a
        // BackgroundTaskRunner is posted to the main looper 10 seconds later.
        if (AppLifecycleTracker.instance == null) {
            (AppLifecycleTracker.instance = new AppLifecycleTracker()).application = application;
            int launchCount = AppLifecycleTracker.launchCount = application.getSharedPreferences("app_lifecycle_prefs", MODE_PRIVATE).getInt("launch_count", 0);
            AppLifecycleTracker lifecycleTracker = AppLifecycleTracker.instance;
            if (lifecycleTracker != null) {
                AppLifecycleTracker.launchCount = launchCount + 1;
                lifecycleTracker.application.getSharedPreferences("app_lifecycle_prefs", MODE_PRIVATE).edit().putInt("launch_count", AppLifecycleTracker.launchCount).apply();
            }
            AppLifecycleTracker.metricsReported = false;
            application.registerActivityLifecycleCallbacks(AppLifecycleTracker.instance);
            new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTaskRunner(0), 10000L);
        }
        // Installed once per process. The handler being replaced is kept in defaultHandler before
        // the new one becomes the default.
        if (CrashHandler.instance == null) {
            CrashHandler crashHandler = CrashHandler.instance = new CrashHandler();
            crashHandler.context = getApplicationContext();
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        Log.d(TAG, "[Startup] package=" + getPackageName()
                + " buildType=release useTestConfig=false intentData=" + describeIntentData(getIntent())
                + " fbSdkState=" + describeFacebookSdkState());

        authHelper = new GoogleSignInHelper(this);

        billingManager = new BillingManager(
                this,
                new PurchaseCallback(this),
                new StringConsumer(this)
        );
        // The billing config fetch starts before the WebView exists; purchase results come back
        // through PurchaseCallback and StringConsumer.
        billingManager.fetchConfigFromBackend();

        webView = findViewById(R.id.webview);
        View progressBar = findViewById(R.id.progressBar);
        View contentView = findViewById(android.R.id.content);

        WebViewManager webViewManager = new WebViewManager(this, webView, progressBar);
        webViewManager.initializeWebView();

        webChromeClientManage = new WebChromeClientManage(this);
        webView.setWebChromeClient(webChromeClientManage);

        webAppInterface = new WebAppInterface(this, this, contentView);
        // Page scripts reach the InterfaceCallback methods below through the "AndroidInterface"
        // object; it is added before any page loads so that those scripts can find it.
        webView.addJavascriptInterface(webAppInterface, "AndroidInterface");
        Log.d(TAG, "[Core Init] AndroidInterface 已注入，intentData=" + describeIntentData(getIntent()));
        getBackDispatcher().addCallback(this, new WebViewBackCallback(this));
        // EncryptionConfig.key is only replaced when the holder's string form is non-empty; if it
        // is empty, whatever key was there before stays.
        KeyHolder keyHolder = new KeyHolder("[YOUR_SECRET_KEY]", 2);
        String secretKey = keyHolder.toString();
        KeyHolder keyCopy = new KeyHolder(secretKey, 2);
        if (!TextUtils.isEmpty(secretKey)) {
            EncryptionConfig.key = keyCopy;
        }

        // Request code 1 is used for the notification prompt; onRequestPermissionsResult uses it
        // to report allow, deny or close to analytics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }

        Log.d(TAG, "initializing sdk...");
        PushManager.getInstance().initialize(this);

        String screenshotPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Screenshots";
        screenshotObserver = new ScreenshotObserver(webView, screenshotPath);
        screenshotObserver.startWatching();

        String picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Screenshots";
        pictureObserver = new ScreenshotObserver(webView, picturePath);
        pictureObserver.startWatching();

        // The migration flag is set on the first run and never cleared, so the "Already migrated"
        // branch is taken on every later start.
        SharedPreferences cookiePrefs = getSharedPreferences("cookie_migration", MODE_PRIVATE);
        boolean hasMigrated = cookiePrefs.getBoolean("migrated_to_new_domain", false);
        if (hasMigrated) {
            Log.d(TAG, "[Cookie Migration] Already migrated, skipping");
        } else {
            Log.d(TAG, "[Cookie Migration] No old domain configured, skipping");
            cookiePrefs.edit().putBoolean("migrated_to_new_domain", true).apply();
        }

        // The deferred deep link arrives through this preferences file; onStart reads its
        // "deeplink" key and listens for later changes while the activity is started.
        deepLinkPrefs = getSharedPreferences("google.analytics.deferred.deeplink.prefs", MODE_PRIVATE);
        deepLinkListener = new DeepLinkListener(this);

        SharedPreferences languagePrefs = getSharedPreferences("language_pref", MODE_PRIVATE);
        // Defaults to true when the key is missing, so a fresh install counts as a first launch
        // until handleDeferredDeepLink stores false.
        isFirstLaunch = languagePrefs.getBoolean("is_first_launch", true);
        Log.d(TAG, "[FB Init] isFirstLaunch=" + isFirstLaunch
                + "，prefs name=language_pref，key=is_first_launch，all keys=" + languagePrefs.getAll().keySet());

        facebookRemoteConfigManager = new FacebookRemoteConfigManager(this);
        // The time is taken just before the fetch and handed to FacebookInitCallback together with
        // this activity.
        long appCreateTime = System.currentTimeMillis();
        Log.d(TAG, "[FB Init] 开始执行 fetchAndInit，sdkStateBeforeFetch=" + describeFacebookSdkState());
        facebookRemoteConfigManager.fetchAndInit(new FacebookInitCallback(this, appCreateTime));

        // From API 29 only read access is requested; older versions ask for write and read
        // together when either is missing. Both use request code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }
        } else {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 2);
            }
        }
    }

    @Override
    public final void reloadUrl() {
        reloadPage();
    }

    @Override
    public final void triggerGoogleSignIn() throws PackageManager.NameNotFoundException {
        // The MultiAdapter is stored as the helper's signInCallback, which is where
        // onActivityResult reports the legacy sign-in result.
        GoogleSignInHelper helper = authHelper;
        MultiAdapter callback = new MultiAdapter(this);
        helper.signInCallback = callback;
        Log.i("Google sign in", "Starting Google Sign-In with Credential Manager first");

        GoogleIdRequestOption googleIdOption = new GoogleIdRequestOption();

        ArrayList<GoogleIdRequestOption> credentialsList = new ArrayList<>();
        credentialsList.add(googleIdOption);

        CredentialRequest getRequest = new CredentialRequest(ListUtils.toList(credentialsList));

        CancellationSignal cancelSignal = new CancellationSignal();
        cancelSignal.setOnCancelListener(new CancelLoginListener());

        MultiCallback credentialCallback = new MultiCallback(helper, callback, 23, false);
        MainActivity activity = helper.activity;

        ProviderFactory providerFactory = new ProviderFactory(activity);
        CredentialProvider provider = null;
        // Provider choice: on API 34 and up the framework provider is used if the device has it,
        // otherwise the factory's best provider. On API 33 and below only the factory is asked.
        // When nothing is found, the error goes to the same callback as a real result would.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            FrameworkCredentialProvider frameworkProvider = new FrameworkCredentialProvider(activity);
            if (frameworkProvider.isAvailableOnDevice()) {
                provider = frameworkProvider;
            }
            if (provider == null) {
                provider = providerFactory.getBestAvailableProvider();
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            provider = providerFactory.getBestAvailableProvider();
        }

        if (provider == null) {
            credentialCallback.onError(new CredentialConfigurationError("androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION", "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added", false));
        } else {
            // The credential result is delivered on SIGN_IN_EXECUTOR's single thread, not the main
            // thread.
            provider.onGetCredential(activity, getRequest, cancelSignal, SIGN_IN_EXECUTOR, credentialCallback);
        }
    }

    @Override
    public final void processSubscriptionChange(String orderId, String accountId, String basePlanId, String newProductId, Boolean isUpgrade, Boolean useHighestPrice) {
        billingManager.processSubscriptionChange(orderId, accountId, basePlanId, newProductId, isUpgrade, useHighestPrice);
    }

    @Override
    public final void launchGoogleBillingPurchase(String orderId, String accountId, String productId, String basePlanId, String supportsFree, Boolean useHighestPrice) {
        Log.d(TAG, "useHighestPrice: " + useHighestPrice);
        billingManager.startPurchaseFlow(orderId, accountId, productId, basePlanId, supportsFree, useHighestPrice);
    }

    @Override
    public final void launchGoogleBillingOneTimePurchase(String orderId, String accountId, String productId) {
        if (billingManager != null) {
            billingManager.startOneTimePurchaseFlow(orderId, accountId, productId);
        }
    }

    @Override
    public final void queryGooglePlayAllSubscribeInfo() {
        billingManager.queryAllSubscribeInfo();
    }

    @Override
    public final void queryGooglePlayAllOneTimeProductsInfo() {
        if (billingManager != null) {
            billingManager.queryAllOneTimeProductsInfo();
        }
    }

    @Override
    public final void triggerFacebookSignIn() {
        if (!facebookReady) {
            Log.w(TAG, "[FB Login] Facebook 组件尚未初始化，忽略登录请求");
            return;
        }

        Log.d(TAG, "[FB Login] 发起 Facebook 登录，sdkState=" + describeFacebookSdkState());

        // Email and public profile are the only read permissions requested; the result returns
        // through onActivityResult to facebookCallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("email", "public_profile"));
    }

    @Override
    public final void triggerFetchCIdBinding() {
        // StartupTask runs on the UI thread with mode 0 here and mode 1 in loadDefaultUrl.
        runOnUiThread(new StartupTask(this, 0));
    }

    @Override
    public final void saveLanguagePath(String selectedLanguage) {
        SharedPreferences prefs = getSharedPreferences("language_pref", MODE_PRIVATE);
        // An empty selection is stored as "/en", which buildStartUrl turns into no prefix. A null
        // selection stores null, which SharedPreferences treats as removing the key, so
        // buildStartUrl falls back to the device locale.
        prefs.edit().putString("language_path", (Objects.equals(selectedLanguage, "") ? "/en" : selectedLanguage)).apply();
    }

    @Override
    public final void triggerShare(String app, String title, String content) {
        // The callback gets the activity and WebView so it can report the outcome to the page.
        ShareResultHandler shareCallback = new ShareResultHandler();
        shareCallback.activity = this;
        shareCallback.webView = webView;

        ShareManager shareManager = new ShareManager(this);

        MultiAdapter shareListener = new MultiAdapter(shareCallback);

        // The platform is set on the callback before share is called, so the result names the app
        // used. An unknown name is only logged and no share or callback happens.
        switch (app) {
            case "Facebook":
                shareCallback.platform = "Facebook";
                shareManager.share(SocialApp.FACEBOOK, title, content, shareListener);
                break;
            case "Instagram":
                shareCallback.platform = "Instagram";
                shareManager.share(SocialApp.INSTAGRAM, title, content, shareListener);
                break;
            case "Messenger":
                shareCallback.platform = "Messenger";
                shareManager.share(SocialApp.MESSENGER, title, content, shareListener);
                break;
            case "Tiktok":
                shareCallback.platform = "Tiktok";
                shareManager.share(SocialApp.TIKTOK, title, content, shareListener);
                break;
            case "Whatsapp":
                shareCallback.platform = "Whatsapp";
                shareManager.share(SocialApp.WHATSAPP, title, content, shareListener);
                break;
            case "Telegram":
                shareCallback.platform = "Telegram";
                shareManager.share(SocialApp.TELEGRAM, title, content, shareListener);
                break;
            case "More":
                shareCallback.platform = "More";
                shareManager.share(SocialApp.MORE, title, content, shareListener);
                break;
            default:
                Log.e("TriggerShare", "Unsupported app type: " + app);
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cookies are flushed to storage on both resume and pause, so a login cookie set in the
        // page survives the process being killed in the background.
        android.webkit.CookieManager.getInstance().flush();
    }

    @Override
    public final void onPause() {
        super.onPause();
        android.webkit.CookieManager.getInstance().flush();
    }

    /**
     * Values are URL prefixes. English maps to "", which buildStartUrl's prefix test skips, as
     * every path would match it.
     */
    public static final java.util.HashMap<String, String> LANGUAGE_PATHS = new java.util.HashMap<String, String>() {{
        put("en", "");
        put("zh", "/zh");
        put("zh-tw", "/zh-tw");
        put("ru", "/ru");
        put("ja", "/ja");
        put("pt", "/pt-br");
        put("de", "/de");
        put("tr", "/tr");
        put("id", "/id");
        put("es", "/es-mx");
        put("vi", "/vi");
        put("th", "/th");
        put("ms", "/ms");
        put("hi", "/hi-in");
        put("ar", "/ar");
        put("ko", "/ko");
    }};

    /**
     * Paths starting with either entry are used as they are, with no language prefix added.
     */
    public static final HashSet<String> SPECIAL_PATHS = new HashSet<>(Arrays.asList(
            "/" + Brand.slug,
            "/blog"
    ));

    /**
     * Picks the language prefix from the saved path or, if none is saved, from the device locale.
     * Chinese outside CN maps to "zh-tw", and unknown languages get no prefix. Examples: locale ja
     * and a null uri give the base URL plus "/ja?source=app". A saved "/de" with uri path "/foo"
     * and query "a=1" gives "/de/foo?a=1&source=app". A path already starting with "/ja" is kept
     * unchanged.
     */
    public final String buildStartUrl(Uri uri) {
        Log.i(TAG, "uri " + uri);

        SharedPreferences prefs = getSharedPreferences("language_pref", MODE_PRIVATE);
        String languagePath = prefs.getString("language_path", "");
        String lang;

        if (languagePath.isEmpty()) {
            Locale locale = Locale.getDefault();
            lang = locale.getLanguage().toLowerCase();
            if ("zh".equals(lang) && !"CN".equals(locale.getCountry())) {
                lang = "zh-tw";
            }
            // Treated as a map from language code to prefix: a code missing from LANGUAGE_PATHS
            // yields "", i.e. the unprefixed site.
            lang = LANGUAGE_PATHS.getOrDefault(lang, "");
        } else {
            lang = languagePath.equals("/en") ? "" : languagePath;
        }

        if (uri == null) {
            return "https://a1.art" + lang + "?source=app";
        }

        String path = uri.getEncodedPath();
        String query = uri.getEncodedQuery();

        String finalPath;
        // A root or missing path becomes just the language prefix, so a link to "/" with lang
        // "/ko" opens "/ko".
        if (path == null || path.equals("/")) {
            finalPath = lang;
        } else {
            boolean hasLang = LANGUAGE_PATHS.values().stream().anyMatch(p -> !p.isEmpty() && path.startsWith(p));
            boolean isSpecial = SPECIAL_PATHS.stream().anyMatch(path::startsWith);
            finalPath = (hasLang || isSpecial) ? path : StringFormatter.concat(lang, path);
        }

        // "source=app" is always appended, after any existing encoded query.
        String suffix = (query == null || query.isEmpty()) ? "?source=app" : "?" + query + "&source=app";
        Log.i(TAG, "url: " + "https://a1.art" + finalPath + suffix);
        return StringFormatter.appendAll(new StringBuilder("https://a1.art"), finalPath, suffix);
    }

    public final void handleDeferredDeepLink(String indexUrl) {
        // Acts only on a first launch and only once per activity; a later call, or a second one
        // from the preference listener, is dropped.
        if (!isFirstLaunch || firstLaunchUrlLoaded) {
            Log.d(TAG, "[Google DeepLink] Ignoring: isFirstLaunch=" + isFirstLaunch + " firstLaunchUrlLoaded=" + firstLaunchUrlLoaded);
            return;
        }

        if (indexUrl == null || indexUrl.isEmpty()) {
            Log.d(TAG, "[Google DeepLink] Empty deep link, ignoring");
            return;
        }

        // The flag is set and "is_first_launch" is saved as false before the load is posted, so
        // even if the page never loads, later launches will not replay the link.
        firstLaunchUrlLoaded = true;
        SharedPreferences prefs = getSharedPreferences("language_pref", MODE_PRIVATE);
        prefs.edit().putBoolean("is_first_launch", false).apply();

        Log.i(TAG, "[Google DeepLink] First launch, loading Google deferred deep link: " + indexUrl);
        runOnUiThread(() -> {
            if (webView != null) {
                // JSONObject.quote turns the URL into a quoted, escaped JavaScript string literal,
                // so quotes or backslashes in it cannot end the statement early.
                webView.evaluateJavascript("window.location.href = " + JSONObject.quote(indexUrl), null);
            }
        });
    }

    public final void loadDefaultUrl() {
        runOnUiThread(new StartupTask(this, 1));
    }

    public final void reloadPage() {
        runOnUiThread(() -> {
            if (webView != null) {
                webView.reload();
            }
        });
    }

    public final void sendPushFeedback(Intent intent) {
        try {
            String taskId = intent.getStringExtra("gttask");
            String actionId = intent.getStringExtra("gtaction");
            // The message id is the MD5 of task id, push client id and a hyphen-free random UUID,
            // in lowercase hex. BigInteger drops leading zeros, so the id can be shorter than 32
            // characters.
            String raw = taskId + PushManager.getInstance().getClientid(this) + UUID.randomUUID().toString().replaceAll("-", "");
            byte[] digest = MessageDigest.getInstance("MD5").digest(raw.getBytes(StandardCharsets.UTF_8));
            String msgId = new BigInteger(1, digest).toString(16);
            // No feedback is sent without an action id. A non-numeric action id throws from
            // parseInt, which the empty catch drops along with any other failure.
            if (actionId != null) {
                PushManager.getInstance().sendFeedbackMessage(this, taskId, msgId, Integer.parseInt(actionId));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The listener is only held in the deepLinkListener field because SharedPreferences keeps
        // listeners weakly. It is registered before the stored link is read, so a link written
        // after this point still arrives.
        deepLinkPrefs.registerOnSharedPreferenceChangeListener(deepLinkListener);
        String indexUrl = deepLinkPrefs.getString("deeplink", null);
        if (indexUrl != null) handleDeferredDeepLink(indexUrl);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unregistered in onStop to match onStart, so deep-link changes are not handled while the
        // activity is stopped.
        deepLinkPrefs.unregisterOnSharedPreferenceChangeListener(deepLinkListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FileObserver observer = screenshotObserver;
        if (observer != null) {
            observer.stopWatching();
        }
        FileObserver observer2 = pictureObserver;
        if (observer2 != null) {
            observer2.stopWatching();
        }
        // Billing and the activity tracker are released after the observers stop; the unregister
        // matches the registration done in every onCreate.
        billingManager.release();
        getApplication().unregisterActivityLifecycleCallbacks(ActivityTracker.instance);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "[ActivityResult] requestCode=" + requestCode
                + " resultCode=" + resultCode
                + " callbackManagerReady=" + (facebookCallbackManager != null)
                + " dataUri=" + (data != null ? truncateForLog(String.valueOf(data.getData())) : "null"));

        ActivityResultHandler callbackManager = facebookCallbackManager;
        if (callbackManager != null && callbackManager.handleResult(requestCode, resultCode, data)) {
            Log.d(TAG, "[ActivityResult] handled by Facebook callback manager");
            return;
        }

        GoogleSignInHelper helper = authHelper;
        // The legacy sign-in result is rebuilt from the intent extras. No data means an internal
        // error; a missing account uses the returned status, or an internal error if there is
        // none. Only a success status with an account becomes a completed task.
        if (requestCode == 9001) {
            SignInResult signInResult;
            if (data == null) {
                signInResult = new SignInResult(null, Status.RESULT_INTERNAL_ERROR);
            } else {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount account = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (account == null) {
                    signInResult = new SignInResult(null, status != null ? status : Status.RESULT_INTERNAL_ERROR);
                } else {
                    signInResult = new SignInResult(account, Status.RESULT_SUCCESS);
                }
            }
            Status resultStatus = signInResult.status;
            GoogleSignInAccount signedInAccount;
            SimpleTask task;
            if (resultStatus.isSuccess() && (signedInAccount = signInResult.account) != null) {
                task = TaskFactory.completed(signedInAccount);
            } else {
                SignInApiException failure = StatusErrors.toException(resultStatus);
                task = new SimpleTask();
                task.setFailure(failure);
            }
            try {
                // getResultOrThrow rethrows the stored SignInApiException for failed tasks, so
                // every failure goes through the catch below. A success with no id token is
                // reported as "Failed to get ID token".
                String idToken = ((GoogleSignInAccount) task.getResultOrThrow(SignInApiException.class)).getIdToken();
                if (idToken != null && helper.signInCallback != null) {
                    Log.i("Google sign in", "Legacy Google Sign-In success");
                    helper.signInCallback.onSuccess(idToken);
                } else {
                    Log.e("Google sign in", "Legacy Google Sign-In: idToken is null");
                    ResultCallback signInCallback = helper.signInCallback;
                    if (signInCallback != null) {
                        signInCallback.onError(new Exception("Failed to get ID token"));
                    }
                }
            } catch (SignInApiException e) {
                Status errorStatus = e.status;
                Log.e("Google sign in", "Legacy Google Sign-In failed: " + errorStatus.getStatusCode() + " - " + e.getMessage());
                if (helper.signInCallback != null) {
                    int code = errorStatus.getStatusCode();
                    // Status codes become messages: 10 is a developer configuration error, 12501 a
                    // cancel, 12502 a sign-in already in progress. Any other code is quoted in a
                    // generic message.
                    String message = code != 10
                            ? code != 12501
                            ? code != 12502 ? "Google sign-in failed (code: " + code + ")"
                            : "Sign in already in progress" : "Sign in cancelled" : "Developer configuration error";
                    helper.signInCallback.onError(new Exception(message));
                }
            }
            // The callback is cleared after any outcome so a stale result cannot reach a later
            // sign-in attempt.
            helper.signInCallback = null;
            return;
        }

        // Request code 100 answers the WebView file chooser. Only the single data URI is passed
        // on, and null on cancel, so the page's upload callback is always answered. It is then
        // cleared so it cannot be answered twice.
        if (requestCode == 100) {
            WebChromeClientManage manage = webChromeClientManage;
            if (manage != null) {
                ValueCallback uploadMessage = manage.getUploadMessage();
                if (uploadMessage != null) {
                    if (resultCode == RESULT_OK && data != null) {
                        String dataString = data.getDataString();
                        uploadMessage.onReceiveValue(dataString != null ? new Uri[]{Uri.parse(dataString)} : null);
                    } else {
                        uploadMessage.onReceiveValue(null);
                    }
                    webChromeClientManage.setUploadMessage(null);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty result array means the dialog was dismissed without a choice and is tracked
            // as "close"; otherwise the first result gives "allow" or "deny".
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Notification permission granted");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("action_type", "allow");
                    AnalyticsTracker.trackEvent("push_permission_popup_action", params);
                } else {
                    Log.d(TAG, "Notification permission denied");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("action_type", "deny");
                    AnalyticsTracker.trackEvent("push_permission_popup_action", params);
                }
            } else {
                Log.d(TAG, "Notification permission dialog closed");
                HashMap<String, Object> params = new HashMap<>();
                params.put("action_type", "close");
                AnalyticsTracker.trackEvent("push_permission_popup_action", params);
            }
        } else if (requestCode == 2) {
            // Storage results are only logged; the first entry decides, which for the pre-29
            // request is the write permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Storage permission granted");
            } else {
                Log.d(TAG, "Storage permission denied");
            }
        }
    }

}
