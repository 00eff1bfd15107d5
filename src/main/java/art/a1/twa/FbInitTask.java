/*
 * Runs after a configuration fetch finishes, whether from the remote service or from a fallback.
 * It sets up Facebook event logging and login once, then decides what the WebView loads first.
 * MainActivity.facebookReady guards the setup, so a repeated run skips it. On first launch
 * with Facebook ready, it starts a deferred deep-link fetch and loads no URL itself; otherwise it
 * falls back to loadDefaultUrl. The firstLaunchUrlLoaded flag, shared with DelayedTask, keeps the
 * first-launch fallback from loading more than once.
 */
package art.a1.twa;

import app.analytics.AnalyticsTask;
import analytics.DeferredLinkHandler;

import android.content.Context;
import android.util.Log;

import auth.LoginCallback;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import sdk.AppContextProvider;

import support.LoginCallbackManager;
import support.ParameterChecks;

/**
 * Facebook SDK 初始化任务
 */
public final class FbInitTask implements Runnable {
    public final MainActivity activity;
    /**
     * Time the fetch started, in milliseconds; it is used only to log the elapsed time.
     */
    public final long startTime;
    /**
     * True when the configuration came from the remote fetch, false for a failure, timeout or
     * cached fallback; it changes only which log line is written.
     */
    public final boolean fromRemote;

    public FbInitTask(MainActivity activity, long startTime, boolean fromRemote) {
        this.activity = activity;
        this.startTime = startTime;
        this.fromRemote = fromRemote;
    }

    @Override
    public final void run() {
        MainActivity context = this.activity;
        // Elapsed is wall-clock milliseconds since startTime: a task started at 1000 and run at
        // 1350 logs 350ms.
        Log.d("MainActivity", "[FB Init] fetchAndInit 回调 fromRemote=" + fromRemote + " elapsed=" + (System.currentTimeMillis() - startTime) + "ms sdkStateAfterFetch=" + MainActivity.describeFacebookSdkState());
        if (context.facebookReady) {
            Log.d("MainActivity", "[FB Init] Facebook 组件已初始化，跳过重复执行");
        } else {
            Log.d("MainActivity", "[FB Init] 开始初始化 Facebook 组件，sdkStateBeforeInit=" + MainActivity.describeFacebookSdkState());
            try {
                // The new logger is handed to the JS bridge only if the bridge already exists;
                // while webAppInterface is null, the bridge gets no logger from this task.
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                WebAppInterface webAppInterface = context.webAppInterface;
                if (webAppInterface != null) {
                    webAppInterface.setFacebookLogger(logger);
                }

                Log.d("MainActivity", "[FB Init] AppEventsLogger 创建成功，loggerAppId=" + MainActivity.maskValue(logger.getApplicationId()) + " sdkState=" + MainActivity.describeFacebookSdkState());
                context.facebookCallbackManager = new LoginCallbackManager();
                Log.d("MainActivity", "[FB Init] CallbackManager 创建成功");
                LoginManager.getInstance().registerCallback(context.facebookCallbackManager, new LoginCallback(context));
                // Set only after every step succeeds. Any exception leaves it false, so a later
                // run tries again, and first launch takes the fallback path below.
                context.facebookReady = true;
                Log.d("MainActivity", "[FB Init] Facebook 组件初始化完成，sdkState=" + MainActivity.describeFacebookSdkState());
            } catch (Exception e) {
                Log.e("MainActivity", "[FB Init] Facebook 组件初始化失败，sdkState=" + MainActivity.describeFacebookSdkState(), e);
            }
        }

        if (fromRemote) {
            Log.i("MainActivity", "[FB Init] 云控初始化成功，sdkState=" + MainActivity.describeFacebookSdkState());
        } else {
            Log.w("MainActivity", "[FB Init] 云控初始化失败/超时/缓存兜底，sdkState=" + MainActivity.describeFacebookSdkState());
        }

        // Which first-launch branch runs depends on whether the setup above succeeded, not on
        // fromRemote.
        if (context.isFirstLaunch) {
            if (context.facebookReady) {
                Log.d("MainActivity", "[FB Init] 首次启动，等待深度链接后决定加载URL");
                // The cached deferred link is read here only for logging.
                String cachedDeferred = context.getSharedPreferences("language_pref", Context.MODE_PRIVATE).getString("fb_deferred_deep_link_data", null);
                Log.d("MainActivity", "[FB DeepLink] 开始拉取延迟深度链接，sdkState=" + MainActivity.describeFacebookSdkState() + " intentData=" + MainActivity.describeIntentData(context.getIntent()) + " cachedDeferred=" + MainActivity.truncateForLog(cachedDeferred));
                long startTs = System.currentTimeMillis();
                // The handler gets the activity as its owner; DelayedTask later reaches the
                // activity through that owner.
                DeferredLinkHandler deferredListener = new DeferredLinkHandler(3, startTs, context);
                ParameterChecks.requireNonNull("context", context);
                String fbAppId = AppContextProvider.getApplicationId();
                Context appContext = context.getApplicationContext();
                // The fetch runs on the executor from AppContextProvider, off this thread, and its
                // result goes to deferredListener.
                AppContextProvider.getExecutor().execute(new AnalyticsTask(appContext, fbAppId, deferredListener, 13));
            } else {
                Log.w("MainActivity", "[FB Init] Facebook 初始化未完成，首次启动回退到默认 URL");
                // firstLaunchUrlLoaded ensures the default URL is loaded at most once, even if this
                // task runs again or another path has already handled the first URL.
                if (!context.firstLaunchUrlLoaded) {
                    context.firstLaunchUrlLoaded = true;
                    context.loadDefaultUrl();
                }
            }
        } else {
            Log.d("MainActivity", "[FB Init] 非首次启动，直接加载默认URL");
            // Later launches load the default URL without checking or setting firstLaunchUrlLoaded.
            context.loadDefaultUrl();
        }
    }
}
