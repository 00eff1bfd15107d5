/*
 * Lets JavaScript in the app's WebView call native Android features through @JavascriptInterface
 * methods. Many methods pass straight to the InterfaceCallback supplied by the hosting activity:
 * billing, sign-in, sharing, reload and language. Others act here: Firebase and Facebook events,
 * notifications on the channel created in the constructor, status-bar styling through
 * StatusBarDetector, OkHttp downloads, vibration and screenshot blocking. Bridge methods run on a
 * WebView background thread. So asynchronous answers (device ID, ad ID, referrer) are returned by
 * building a "javascript:" call to a page-named function and evaluating it on the UI thread. The
 * device ID is cached in SharedPreferences, so only the first successful lookup does the work.
 */
package art.a1.twa;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import app.callbacks.ActiveSubscriptionCallback;
import app.monitor.AsyncExecutors;
import fallbacks.ModuleError;
import modules.ModuleHolder;
import app.fingerprint.DeviceIdSource;
import app.messaging.NotificationBuilder;
import app.monitor.AdIdFetcher;
import app.monitor.AppLifecycleTracker;
import app.monitor.StatusBarDetector;
import app.monitor.TaskRunnable;
import okhttp3.Request;
import net.ralmero.MultiLambda;
import app.result.Done;
import app.result.Failure;
import app.result.Results;
import analytics.AnalyticsTracker;

import art.a1.twa.stickers.StickerManager;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Kept, like each bridge method, so shrinking does not remove or rename members that the WebView
 * looks up by name at run time.
 */
@Keep
public class WebAppInterface {
    private final String TAG = "WebAppInterface";

    /**
     * Implemented by the hosting activity; the bridge methods call it directly, so each call
     * arrives on the JavaScript bridge thread unless the implementation moves it.
     */
    @Keep
    public interface InterfaceCallback {
        void saveLanguagePath(String path);

        void reloadUrl();

        void queryGooglePlayAllSubscribeInfo();

        void queryGooglePlayAllOneTimeProductsInfo();

        /**
         * supportsFree is forwarded as the raw string from the page, while useHighestPrice has
         * already been reduced to a Boolean by the bridge overload below.
         */
        void launchGoogleBillingPurchase(String orderId, String accountId, String productId, String basePlanId, String supportsFree, Boolean useHighestPrice);

        void launchGoogleBillingOneTimePurchase(String orderId, String accountId, String productId);

        /**
         * The argument order puts basePlanId before newProductId, unlike the JSON field order;
         * processSubscriptionChange below maps productId into newProductId and userId into
         * accountId.
         */
        void processSubscriptionChange(String orderId, String accountId, String basePlanId, String newProductId, Boolean isUpgrade, Boolean useHighestPrice);

        void triggerShare(String app, String title, String content);

        /**
         * The checked exception is not caught by the bridge method that forwards here, so it
         * propagates to the caller of triggerGoogleSignIn.
         */
        void triggerGoogleSignIn() throws PackageManager.NameNotFoundException;

        void triggerFetchCIdBinding();
        void triggerFacebookSignIn();

    }

    private final InterfaceCallback interfaceCallback;
    /**
     * Used for work that needs the activity itself: posting to the UI thread, reading its window
     * and starting other activities.
     */
    private final Activity activity;
    /**
     * Application context, used for preferences, system services and the notification
     * PendingIntent so they do not depend on the activity's lifetime.
     */
    private final Context context;
    private final MediaSaver mediaSaver;
    private final ImageSaver imageSaver;
    private final InstallReferrerHelper installReferrerHelper;
    /**
     * Captures whatever WebViewManager.webView refers to when the constructor runs, so that
     * WebView should already exist; every JavaScript callback is evaluated through this reference.
     */
    public final WebView webView;
    private final StickerManager stickerManager;
    private final StatusBarDetector statusBarDetector;
    /**
     * Derived from Brand.slug: the slug "a1" gives "a1_art_channel", and a slug such as "xy" gives
     * "xy_channel". The same ID is used both to create the channel and to build every
     * notification, so the two must stay in step.
     */
    private static final String CHANNEL_ID = "a1".equals(Brand.slug) ? "a1_art_channel" : Brand.slug + "_channel";
    private static final String CHANNEL_NAME = "a1".equals(Brand.slug) ? "A1 Art Notifications" : Brand.displayName + " Notifications";
    private static final String CHANNEL_DESCRIPTION = Brand.displayName + " App Notifications";
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays null until setFacebookLogger runs; trackFaceBookEvent drops events until then.
     */
    private AppEventsLogger logger;
    // Device ID 缓存相关
    private static final String DEVICE_PREFS_NAME = "FinalDeviceIdPrefs";
    /**
     * Key for the cached device ID; the stored value already carries any brand prefix added in
     * handleDeviceIdResult.
     */
    private static final String DEVICE_ID_KEY = "final_device_fingerprint_id";


    @JavascriptInterface
    public void setSecureFlag(boolean secure) {
        // Window flags may only be changed on the UI thread, and bridge calls arrive on another
        // thread, hence runOnUiThread.
        activity.runOnUiThread(() -> {
            if (secure) {
                // FLAG_SECURE blocks screenshots and screen recording of this window and hides its
                // content in the recent-apps preview.
                activity.getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_SECURE,
                        android.view.WindowManager.LayoutParams.FLAG_SECURE
                );
                Log.d(TAG, "Screenshot disabled");
            } else {
                activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
                Log.d(TAG, "Screenshot enabled");
            }
        });
    }

    /**
     * Order matters here: webView must be read before StatusBarDetector is built, because the
     * detector receives it. The channel is created last, once the context is set.
     */
    @Keep
    public WebAppInterface(InterfaceCallback callback, Activity activity, View rootView) {
        this.interfaceCallback = callback;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.mediaSaver = new MediaSaver(activity);
        this.imageSaver = new ImageSaver(activity);
        this.installReferrerHelper = new InstallReferrerHelper(activity);
        this.webView = WebViewManager.webView;

        // 初始化贴纸管理器
        this.stickerManager = new StickerManager(activity);
        this.statusBarDetector = new StatusBarDetector(webView, activity.getWindow(), context, rootView);

        // 初始化Firebase Analytics
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // 创建通知通道
        createNotificationChannel();
    }

    /**
     * Re-running this on each construction does not duplicate the channel: creating an existing ID
     * keeps the user's current settings, such as lights and vibration, and only refreshes the name
     * and description.
     */
    private void createNotificationChannel() {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        channel.setDescription(CHANNEL_DESCRIPTION);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(true);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Capability probe for the page; the answer is fixed at true.
     */
    @Keep
    @JavascriptInterface
    public boolean supportNewDomain(){
        return true;
    }

    @Keep
    @JavascriptInterface
    public void saveLanguagePath(String lang) {
        interfaceCallback.saveLanguagePath(lang);
    }

    @Keep
    public void setFacebookLogger(AppEventsLogger logger) {
        this.logger = logger;
        Log.d(TAG, "Facebook logger injected, appId=" + summarizeValue(logger != null ? logger.getApplicationId() : null));
    }

    /**
     * Only events with a name are sent. Parameters come from a flat JSON object: numbers become
     * doubles and everything else becomes strings. For example,
     * {"price":3,"plan":"pro","trial":true} gives price=3.0, plan="pro" and trial="true"; a nested
     * object is stored as its JSON text.
     */
    @Keep
    @JavascriptInterface
    public void trackFirebaseEvent(String eventName, String paramsJson) {
        Log.d(TAG, "trackFirebaseEvent eventName=" + eventName + " paramsJson=" + summarizeValue(paramsJson));
        if (eventName == null || eventName.isEmpty()) {
            Log.w(TAG, "trackFirebaseEvent: eventName is null or empty, skip");
            return;
        }

        Bundle bundle = null;
        if (paramsJson != null && !paramsJson.isEmpty()) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(paramsJson);
                bundle = new Bundle();
                java.util.Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    if (value instanceof Number) {
                        bundle.putDouble(key, ((Number) value).doubleValue());
                    } else {
                        bundle.putString(key, String.valueOf(value));
                    }
                }
            } catch (Exception e) {
                // A malformed paramsJson does not cancel the event; it is still logged below,
                // without parameters.
                Log.e(TAG, "trackFirebaseEvent: failed to parse paramsJson", e);
                bundle = null;
            }
        }

        firebaseAnalytics.logEvent(eventName, bundle);
    }

    @Keep
    @JavascriptInterface
    public void trackFaceBookEvent(String message, String extraInfo) {
        Log.d(TAG, "trackFaceBookEvent message=" + message + " extraInfo=" + summarizeValue(extraInfo));
        if (logger == null) {
            Log.w(TAG, "Facebook logger not ready, skip event: " + message);
            return;
        }
        if (Objects.equals(message, "CompleteRegistration")){
            logger.logEvent("fb_mobile_complete_registration");
        } else if (Objects.equals(message, "Subscribe")) {
            Bundle bundle = new Bundle();
            try {
                // Missing fields fall back to defaults. For example,
                // {"paidCurrency":"EUR","paidTotalAmount":9.99} logs 9.99 EUR with order ID
                // "orderId_123".
                org.json.JSONObject jsonObject = new org.json.JSONObject(extraInfo);
                String currency = jsonObject.optString("paidCurrency", "USD");
                double totalAmount = jsonObject.optDouble("paidTotalAmount", 6.99);
                String orderId = jsonObject.optString("transactionId", "orderId_123");
                bundle.putString("fb_currency", currency);
                bundle.putString("fb_order_id", orderId);
                logger.logEvent("Subscribe", totalAmount, bundle);
            }catch (Exception e){
                // Unparseable or null extraInfo ends up here, and the purchase is still reported
                // with the default currency, amount and order ID.
                bundle.putString("fb_currency", "USD");
                bundle.putString("fb_order_id", "orderId_123");
                logger.logEvent("Subscribe", 6.99, bundle);
            }

        } else if (Objects.equals(message, "SpentCredits")){
            // SpentCredits carries no page data; every value in this bundle is fixed.
            Bundle bundle = new Bundle();
            bundle.putString("fb_currency", "USD");
            bundle.putString("fb_content_type", "product");
            bundle.putString("fb_content_id", "HDFU-8452");
            logger.logEvent("fb_mobile_spent_credits", 1.00, bundle);
        }
    }

    @Keep
    @JavascriptInterface
    public void triggerGoogleSignIn() throws PackageManager.NameNotFoundException {
        // Pure delegation; like the next three bridge methods, it adds nothing beyond exposing the
        // callback to the page.
        interfaceCallback.triggerGoogleSignIn();
    }

    @Keep
    @JavascriptInterface
    public void triggerFacebookSignIn() {
        interfaceCallback.triggerFacebookSignIn();
    }

    @Keep
    @JavascriptInterface
    public void triggerFetchCIdBinding() {
        interfaceCallback.triggerFetchCIdBinding();
    }

    @Keep
    @JavascriptInterface
    public void reloadUrl() {
        interfaceCallback.reloadUrl();
    }

    // Analytics 跟踪相关方法
    @Keep
    @JavascriptInterface
    public void setUserId(String userId) {
        // Writes into the preferences file of AnalyticsTracker's own context, not this bridge's
        // context. If the tracker has not been given a context yet, the ID is dropped with only an
        // error log, so the tracker must be set up before the page calls this.
        Context trackerContext = AnalyticsTracker.context;
        if (trackerContext == null) {
            Log.e("AnalyticsManager", "AnalyticsManager \u672a\u521d\u59cb\u5316");
        } else {
            trackerContext.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE).edit().putString("user_id", userId).apply();
        }
    }

    @Keep
    @JavascriptInterface
    public void setUniqueId(String uniqueId) {
        // Same storage rule as setUserId, under the "unique_id" key.
        Context trackerContext = AnalyticsTracker.context;
        if (trackerContext == null) {
            Log.e("AnalyticsManager", "AnalyticsManager \u672a\u521d\u59cb\u5316");
        } else {
            trackerContext.getSharedPreferences("analytics_prefs", Context.MODE_PRIVATE).edit().putString("unique_id", uniqueId).apply();
        }
    }


    @Keep
    @JavascriptInterface
    public String getMemoryInfo() {
        // Copies four known keys from the tracker's map. org.json removes a key when put is given
        // null, so any entry missing from the map is simply left out of the returned JSON.
        HashMap memoryInfo = AnalyticsTracker.getDeviceMemoryInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("totalMemory", memoryInfo.get("totalMemory"));
            jsonObject.put("availableMemory", memoryInfo.get("availableMemory"));
            jsonObject.put("totalStorage", memoryInfo.get("totalStorage"));
            jsonObject.put("availableStorage", memoryInfo.get("availableStorage"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Keep
    @JavascriptInterface
    public String getAppPerformanceTime() {
        // Reads AppLifecycleTracker's static fields at call time, so each value is whatever the
        // tracker has recorded so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webViewCreateTime", AppLifecycleTracker.startTime);
            jsonObject.put("coldStartFinishTime", AppLifecycleTracker.coldStartTime);
            jsonObject.put("loadHtmlFinishTime", AppLifecycleTracker.htmlLoadTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Keep
    @JavascriptInterface
    public void trackTiktokEvent(String message, String extraInfo) {
        // Only logs; no TikTok event is sent.
        Log.d(TAG, "trackTiktokEvent: " + message + " " + extraInfo);
    }

    @Keep
    @JavascriptInterface
    public void triggerShare(String app, String title, String content) {
        interfaceCallback.triggerShare(app, title, content);
    }

    @Keep
    @JavascriptInterface
    public String getUserCountry() {
        // Region of the device's default locale, not a location lookup; it is an empty string when
        // the locale has no country.
        return Locale.getDefault().getCountry();
    }

    @Keep
    @JavascriptInterface
    public void queryGooglePlayAllSubscribeInfo() {
        interfaceCallback.queryGooglePlayAllSubscribeInfo();
    }

    @Keep
    @JavascriptInterface
    public void queryGooglePlayAllOneTimeProductsInfo() {
        interfaceCallback.queryGooglePlayAllOneTimeProductsInfo();
    }

    @Keep
    @JavascriptInterface
    public void launchGoogleBillingOneTimePurchase(String orderId, String accountId, String productId) {
        interfaceCallback.launchGoogleBillingOneTimePurchase(orderId, accountId, productId);
    }

    @Keep
    @JavascriptInterface
    public void launchGoogleBillingPurchase(String orderId, String accountId, String productId, String basePlanId, String supportsFree) {
        launchGoogleBillingPurchase(orderId, accountId, productId, basePlanId, supportsFree, "false");
    }
    @Keep
    @JavascriptInterface
    public void launchGoogleBillingPurchase(String orderId, String accountId, String productId, String basePlanId, String supportsFree, String useHighestPriceStr) {
        Log.d("Billingg", "useHighestPrice: " + useHighestPriceStr);
        // Only a case-insensitive "true" gives true. Null, "undefined", "", "1" and "yes" all give
        // false.
        Boolean useHighestPrice = useHighestPriceStr != null && !useHighestPriceStr.equals("undefined") && !useHighestPriceStr.isEmpty()
                && "true".equalsIgnoreCase(useHighestPriceStr);
        Log.d("Billingg", "useHighestPrice: " + useHighestPriceStr);

        interfaceCallback.launchGoogleBillingPurchase(orderId, accountId, productId, basePlanId, supportsFree, useHighestPrice);
    }

    @Keep
    @JavascriptInterface
    public void processSubscriptionChange(String subscriptionJson) {
        try {
            // All six fields are required: getString and getBoolean throw when one is missing, and
            // the catch below swallows that, so nothing is forwarded. Android's org.json getString
            // coerces a JSON boolean, so useHighestPrice may be sent as true or "true".
            org.json.JSONObject jsonObject = new org.json.JSONObject(subscriptionJson);
            String orderId = jsonObject.getString("orderId");
            String userId = jsonObject.getString("userId");
            String productId = jsonObject.getString("productId");
            String basePlanId = jsonObject.getString("basePlanId");
            Boolean isUpgrade = jsonObject.getBoolean("isUpgrade");
            String useHighestPriceStr = jsonObject.getString("useHighestPrice");
            Boolean useHighestPrice = useHighestPriceStr != null && !useHighestPriceStr.equals("undefined") && !useHighestPriceStr.isEmpty()
                    && "true".equalsIgnoreCase(useHighestPriceStr);

            System.out.println("Order ID: " + orderId);
            System.out.println("User ID: " + userId);
            System.out.println("Product ID: " + productId);
            System.out.println("Base Plan ID: " + basePlanId);

            // userId fills the accountId parameter, and productId fills newProductId.
            interfaceCallback.processSubscriptionChange(orderId, userId, basePlanId, productId, isUpgrade, useHighestPrice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Keep
    public String getAppVersion() {
        // Reports the version kept in the webview_version string resource, not the installed
        // package version.
        return activity.getApplicationContext().getString(R.string.webview_version);
    }

    @JavascriptInterface
    @Keep
    public String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    @JavascriptInterface
    @Keep
    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    @Keep
    @JavascriptInterface
    public void showNotification(String notificationJson) {
        // Shows a notification described by JSON. Any failure, such as malformed JSON, is logged
        // and nothing is shown.
        try {
            // 记录当前的包名
            Log.d(TAG, "Current package name: " + context.getPackageName());
            Log.d(TAG, "Current UID: " + android.os.Process.myUid());
            
            // 检查通知权限（Android 13及以上版本）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationManager notificationManager = (NotificationManager) 
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
                
                if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                    Log.e(TAG, "Notifications are not enabled");
                    return;
                }
            }

            JSONObject notificationData = new JSONObject(notificationJson);
            
            // 获取通知参数
            String title = notificationData.optString("title", "");
            String content = notificationData.optString("content", "");
            String url = notificationData.optString("url", "");
            // The priority number is passed through unchecked.
            int priority = notificationData.optInt("priority", 0);
            boolean autoCancel = notificationData.optBoolean("autoCancel", true);
            // "persistent" defaults to true, which makes the notification ongoing, so the user
            // cannot swipe it away unless the page sends false.
            boolean ongoing = notificationData.optBoolean("persistent", true);
            
            // 创建点击通知时的Intent
            Intent intent;
            // With a URL, a tap opens it with ACTION_VIEW. Without one, a tap relaunches this
            // activity class; the flags bring an existing instance to the front instead of
            // stacking a new one.
            if (!url.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                // 默认打开应用主页面
                intent = new Intent();
                String packageName = context.getPackageName();
                intent.setClassName(packageName, activity.getClass().getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            
            // Request code 0 means notifications whose intents match on action, data and component
            // share one PendingIntent, which FLAG_UPDATE_CURRENT refreshes. FLAG_IMMUTABLE is
            // required when targeting Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 
                0, 
                intent, 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            
            // 构建通知
            NotificationBuilder notificationBuilder = new NotificationBuilder(context, CHANNEL_ID);
            notificationBuilder.notification.icon = R.mipmap.ic_notification;
            notificationBuilder.contentTitle = NotificationBuilder.limitText(title);
            notificationBuilder.contentText = NotificationBuilder.limitText(content);
            notificationBuilder.priority = priority;
            notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
            notificationBuilder.contentIntent = pendingIntent;
            notificationBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
            notificationBuilder.visibility = Notification.VISIBILITY_PUBLIC;
            
            // 可选参数：设置子文本
            if (notificationData.has("subText")) {
                String subText = notificationData.getString("subText");
                notificationBuilder.subText = NotificationBuilder.limitText(subText);
            }

            // 可选参数：设置进度条
            if (notificationData.has("progress")) {
                JSONObject progress = notificationData.getJSONObject("progress");
                // Progress defaults: max 100, current 0, determinate.
                int max = progress.optInt("max", 100);
                int current = progress.optInt("current", 0);
                boolean indeterminate = progress.optBoolean("indeterminate", false);
                notificationBuilder.progressMax = max;
                notificationBuilder.progress = current;
                notificationBuilder.progressIndeterminate = indeterminate;
            }
            
            // 显示通知
            NotificationManager notificationManager = 
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // 未指定 id 时使用时间戳作为通知ID
                int notificationId = notificationData.optInt("id", (int) System.currentTimeMillis());
                notificationManager.notify(notificationId, notificationBuilder.build());
                Log.d(TAG, "Notification sent successfully with ID: " + notificationId);
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error showing notification", e);
        }
    }

    @Keep
    @JavascriptInterface
    public void cancelNotification(int notificationId) {
        Log.d(TAG, "cancel " + notificationId);
        try {
            NotificationManager notificationManager = 
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
                Log.d(TAG, "Notification cancelled with ID: " + notificationId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error cancelling notification", e);
        }
    }

    @Keep
    @JavascriptInterface
    public void cancelAllNotifications() {
        Log.d(TAG, "cancel all");
        try {
            NotificationManager notificationManager = 
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
                Log.d(TAG, "All notifications cancelled");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error cancelling all notifications", e);
        }
    }

    @Keep
    @JavascriptInterface
    public void openNotificationSettings() {
        try {
            // On failure, such as no activity that handles this action, the catch falls back to
            // the general app-details settings page. The activity context can start it directly,
            // and NEW_TASK is added as well.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Log.d(TAG, "Opening notification settings page");
        } catch (Exception e) {
            Log.e(TAG, "Error opening notification settings", e);
            // 如果无法打开特定页面，则打开应用设置页面
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception ex) {
                Log.e(TAG, "Error opening fallback settings page", ex);
            }
        }
    }

    @Keep
    @JavascriptInterface
    public boolean areNotificationsEnabled() {
        try {
            NotificationManager notificationManager = 
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            if (notificationManager == null) {
                Log.e(TAG, "NotificationManager is null");
                return false;
            }
            
            // 在 Android 13 (API 33) 及以上版本，需要检查通知权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean enabled = notificationManager.areNotificationsEnabled();
                Log.d(TAG, "Notification permission enabled: " + enabled);
                return enabled;
            } else {
                // Android 13 以下版本默认返回true
                Log.d(TAG, "Android version < 13, notifications are enabled by default");
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking notification permission", e);
            return false;
        }
    }

    @Keep
    @JavascriptInterface
    public void setStatusBarTextColor(boolean isLightMode) {
        activity.runOnUiThread(() -> {
            statusBarDetector.applyStatusBarStyle(isLightMode);
        });
    }

    @Keep
    @JavascriptInterface
    public void setStatusBarTextColor() {
        // 取消尚未执行的检测任务，并在 350ms 后重新排期
        Handler handler = statusBarDetector.handler;
        Runnable refreshRunnable = statusBarDetector.detectTask;
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 350L);
    }

    @Keep
    @JavascriptInterface
    public int getNavigationBarHeight() {
        // Returns the value StatusBarDetector last stored; nothing is measured here.
        return statusBarDetector.navigationBarHeight;
    }

    @Keep
    @JavascriptInterface
    public int getStatusBarHeight() {
        return statusBarDetector.statusBarHeight;
    }


    /**
     * 从URL添加贴纸到WhatsApp
     */
    @Keep
    @JavascriptInterface
    public void addToWhatsAppFromUrl(String urlsJson) {
        // Both sticker calls pass the page's JSON of URLs unchanged to StickerManager, which does
        // all parsing and work.
        stickerManager.addToWhatsAppFromUrl(urlsJson);
    }

    /**
     * 创建贴纸包并传递给WhatsApp
     */
    @Keep
    @JavascriptInterface
    public void createStickerPackFromUrls(String urlsJson) {
        stickerManager.createStickerPackFromUrls(urlsJson);
    }

    @Keep
    @JavascriptInterface
    public void downloadVideo(String videoUrl, String fileName) {
        // A new client is built for each download. enqueue runs the request in the background and
        // returns at once, and the callback receives the saver, name and URL for saving. OkHttp's
        // url() throws IllegalArgumentException for a string that is not an http or https URL, and
        // that exception reaches the bridge caller.
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(videoUrl);
        client.newCall(requestBuilder.build()).enqueue(new DownloadCallback(mediaSaver, fileName, videoUrl, true, null));
    }

    @Keep
    @JavascriptInterface
    public void downloadBase64Image(String base64Image) {
        // The data string goes straight to ImageSaver, with null for the two remaining arguments.
        imageSaver.saveBase64Image(base64Image, null, null);
    }

    @Keep
    @JavascriptInterface
    public void downloadImage(String imageUrl) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(imageUrl);
        // No file name is supplied here, unlike downloadVideo; MultiCallback receives the saver
        // and source URL.
        client.newCall(requestBuilder.build()).enqueue(new MultiCallback(imageSaver, imageUrl, 24, false));
    }

    @JavascriptInterface
    public void getDeviceId(String callbackFunction) {
        // No fail callback is given, so any failure is only logged: executeErrorCallback skips a
        // null name.
        getDeviceId(callbackFunction, null);
    }

    /**
     * Replies by calling the page function named callbackFunction with the device ID as a string.
     * The cache is checked first. On a miss, the lookup runs on a background executor, and
     * DeviceIdResultHandler later stores the ID and calls back through handleDeviceIdResult.
     */
    @JavascriptInterface
    public void getDeviceId(String callbackFunction, String failCallbackFunction) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS_NAME, Context.MODE_PRIVATE);
            String cachedDeviceId = prefs.getString(DEVICE_ID_KEY, null);
            if (cachedDeviceId != null && !cachedDeviceId.isEmpty()) {
                // Escaping single quotes and newlines keeps the ID valid inside the single-quoted
                // JavaScript string built next.
                String escaped = cachedDeviceId.replace("'", "\\'").replace("\n", "\\n");
                String js = "javascript:try { " + callbackFunction + "('" + escaped + "'); } catch(e) { console.error('Error in deviceId callback: ' + e); }";
                activity.runOnUiThread(() -> evaluateSavedDeviceIdCallback(js, failCallbackFunction));
                return;
            }
            DeviceIdSource deviceIdSource = new DeviceIdSource(context, 7);
            com.google.firebase.messaging.c_2 task = new com.google.firebase.messaging.c_2(deviceIdSource);

            // 定义 onSuccess 和 onFailure 回调
            DeviceIdResultHandler resultHandler = new DeviceIdResultHandler(this, prefs, callbackFunction, failCallbackFunction);

            // The same handler object is given for both the success and the failure slots, so it
            // receives every outcome.
            MultiLambda runnable = new MultiLambda(task, resultHandler, resultHandler);
            Object result;
            try {
                // Only the submission to the executor is tried here. If it is rejected, the result
                // becomes a Failure, and the handler is given ModuleError.fallback at once so the
                // page still gets an answer.
                AsyncExecutors.executor.submit(new TaskRunnable(1, runnable));
                result = Done.INSTANCE;
            } catch (Throwable th) {
                result = new Failure(th);
            }
            Throwable e = Results.exceptionOrNull(result);
            if (e != null) {
                resultHandler.invoke(ModuleError.fallback);
                android.support.v4.media.a_2.e(e);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting deviceId", e);
            // Unexpected errors before or during submission are reported to the page's fail
            // callback, if one was named.
            executeErrorCallback(failCallbackFunction, "Failed to get deviceId: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void getGoogleAdId(String callbackFunction) {
        // Without a function name there is nowhere to send the result, so no fetch is started.
        if (callbackFunction == null || callbackFunction.isEmpty()) {
            Log.e(TAG, "Google Ad ID callback function name is empty");
            return;
        }
        // The ad ID is fetched asynchronously and handed to an ActiveSubscriptionCallback built
        // from this bridge and the page's function name.
        AdIdFetcher.fetchAdId(context, new ActiveSubscriptionCallback(this, 8, callbackFunction));
    }

    @Keep
    @JavascriptInterface
    public String getCachedReferrer() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("InstallReferrerPrefs", Context.MODE_PRIVATE);
        // Reads the same file and key as hasReferrerCached, returning "" when nothing has been
        // stored; nothing in this class writes that value.
        return sharedPreferences.getString("referrerUrl", "");
    }

    @Keep
    @JavascriptInterface
    public boolean hasReferrerCached() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("InstallReferrerPrefs", Context.MODE_PRIVATE);
        String referrer = sharedPreferences.getString("referrerUrl", null);
        return referrer != null && !referrer.isEmpty();
    }

    @Keep
    @JavascriptInterface
    public void getGooglePlayReferrer(String callbackFN) {
        Log.d(TAG, "Getting Google Play referrer, callback function: " + callbackFN);
        // Like getGoogleAdId, a missing function name means no fetch, since the result could not
        // be delivered.
        if (callbackFN == null || callbackFN.isEmpty()) {
            Log.e(TAG, "Callback function name is empty");
            return;
        }
        installReferrerHelper.fetchReferrer(new ReferrerCallback(this, callbackFN));
    }

    @Keep
    @JavascriptInterface
    public void setFirebaseUserId(String userId) {
        Log.d(TAG, "setFirebaseUserId userId=" + summarizeValue(userId));
        // Passing null clears the Firebase user ID; similarly, a null property value below removes
        // that user property.
        firebaseAnalytics.setUserId(userId);
    }

    @Keep
    @JavascriptInterface
    public void setFirebaseUserProperty(String name, String value) {
        Log.d(TAG, "setFirebaseUserProperty name=" + name + " value=" + summarizeValue(value));
        firebaseAnalytics.setUserProperty(name, value);
    }

    private Vibrator getVibrator() {
        // VibratorManager exists from Android 12 (API 31); older versions get the Vibrator service
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            return vibratorManager.getDefaultVibrator();
        } else {
            return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    @JavascriptInterface
    public void vibrate(int duration) {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            // VibrationEffect.createOneShot needs a positive duration in milliseconds and throws
            // IllegalArgumentException for zero or less.
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    @JavascriptInterface
    public void vibrate(int duration, int amplitude) {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            // 确保amplitude在有效范围内(1-255)
            int safeAmplitude = Math.min(255, Math.max(1, amplitude));
            try {
                vibrator.vibrate(VibrationEffect.createOneShot(duration, safeAmplitude));
            } catch (Exception e) {
                Log.e(TAG, "Error during vibration", e);
                // 如果振幅设置失败，回退到默认振幅
                vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
    }

    /**
     * Shortens long values for the log. For example, a 300-character string becomes its first 120
     * characters followed by "...(len=300)".
     */
    private String summarizeValue(String value) {
        if (value == null) {
            return "null";
        }
        if (value.length() <= 120) {
            return value;
        }
        return value.substring(0, 120) + "...(len=" + value.length() + ")";
    }

    /**
     * Calls the page's fail function with the message on the UI thread. It does nothing when no
     * function was named. A null message becomes "Unknown error", and quotes and line breaks are
     * escaped to fit the single-quoted literal.
     */
    private void executeErrorCallback(String failCallbackFunction, String errorMessage) {
        if (failCallbackFunction == null || failCallbackFunction.isEmpty()) {
            Log.d(TAG, "No fail callback function provided, skipping error callback");
            return;
        }
        
        try {
            String safeMessage = errorMessage != null ? errorMessage : "Unknown error";
            String escapedMessage = safeMessage.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            String js = "javascript:try { " + failCallbackFunction + "('" + escapedMessage + "'); } catch(e) { console.error('Error in deviceId fail callback: ' + e); }";
            activity.runOnUiThread(() -> evaluateFailCallback(js));
        } catch (Exception e) {
            Log.e(TAG, "Error preparing fail callback", e);
        }
    }

    /**
     * Failures here are only logged, because reporting them through the fail callback would repeat
     * the same call that just failed.
     */
    private void evaluateFailCallback(String js) {
        try {
            webView.evaluateJavascript(js, null);
        } catch (Exception e) {
            Log.e(TAG, "Error executing fail callback", e);
        }
    }

    /**
     * Used for the cached device ID. If evaluation throws, the page is told through the fail
     * callback instead.
     */
    private void evaluateSavedDeviceIdCallback(String js, String failCallbackFunction) {
        try {
            webView.evaluateJavascript(js, null);
        } catch (Exception e) {
            Log.e(TAG, "Error executing JavaScript callback for saved deviceId", e);
            executeErrorCallback(failCallbackFunction, "Failed to execute callback: " + e.getMessage());
        }
    }

    /**
     * Used for a freshly looked-up device ID. The result callback only logs that the script
     * finished; its return value is ignored.
     */
    private void evaluateDeviceIdCallback(String js, String failCallbackFunction) {
        try {
            webView.evaluateJavascript(js, value -> logDeviceIdCallbackExecuted(value));
        } catch (Exception e) {
            Log.e(TAG, "Error executing JavaScript callback for deviceId", e);
            executeErrorCallback(failCallbackFunction, "Failed to execute callback: " + e.getMessage());
        }
    }

    private void logDeviceIdCallbackExecuted(String result) {
        Log.d(TAG, "JavaScript callback executed for deviceId");
    }

    /**
     * The owner must be a WebAppInterface; any other object causes a ClassCastException.
     */
    public static WebView getWebView(Object owner) {
        return ((WebAppInterface) owner).webView;
    }

    /**
     * Runs when the background device-ID lookup finishes. An ID is stored before the page is
     * called back, so any later getDeviceId call is answered from the cache. Any brand other than
     * "a1" gets its slug as a prefix: for slug "xy" and ID "abc", "xy_abc" is stored and returned.
     * Cached values already carry the prefix, so it is never applied twice.
     */
    public Done handleDeviceIdResult(SharedPreferences prefs, String callbackFunction, String failCallbackFunction, ModuleHolder result) {
        try {
            String deviceId = result.id;
            if (deviceId != null && !deviceId.isEmpty()) {
                SharedPreferences.Editor editor = prefs.edit();
                if (!Brand.slug.equals("a1")) {
                    deviceId = Brand.slug + "_" + deviceId;
                }
                editor.putString(DEVICE_ID_KEY, deviceId);
                editor.apply();

                String escapedDeviceId = deviceId.replace("'", "\\'").replace("\n", "\\n");
                String js = "javascript:try { " + callbackFunction + "('" + escapedDeviceId + "'); } catch(e) { console.error('Error in deviceId callback: ' + e); }";
                activity.runOnUiThread(() -> evaluateDeviceIdCallback(js, failCallbackFunction));
            } else {
                Log.e(TAG, "DeviceId is empty");
                // An empty or null ID is reported as a failure and is not cached, so the next call
                // runs the lookup again.
                executeErrorCallback(failCallbackFunction, "DeviceId is empty");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error processing deviceId result", e);
            executeErrorCallback(failCallbackFunction, "Error processing deviceId: " + e.getMessage());
        }
        return null;
    }

    /**
     * adId must not be null, because the replace call would throw before anything is sent to the
     * page.
     */
    public void dispatchGoogleAdIdCallback(String callbackFunction, String adId) {
        String escapedAdId = adId.replace("'", "\\'").replace("\n", "\\n");
        String js = "javascript:try { " + callbackFunction + "('" + escapedAdId + "'); } catch(e) { console.error('Error in googleAdId callback: ' + e); }";
        activity.runOnUiThread(() -> {
            evaluateGoogleAdIdCallback(js);
        });
    }

    private void evaluateGoogleAdIdCallback(String js) {
        try {
            // Errors are only logged; this path has no fail callback to report them to.
            webView.evaluateJavascript(js, value -> logGoogleAdIdCallbackExecuted(value));
        } catch (Exception e) {
            Log.e(TAG, "Error executing JavaScript callback for Google Ad ID", e);
        }
    }

    private void logGoogleAdIdCallbackExecuted(String result) {
        Log.d(TAG, "JavaScript callback executed for Google Ad ID");
    }
}
