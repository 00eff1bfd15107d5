/*
 * Counts started activities to log foreground and background moves, and when the app goes to the
 * background outside a configuration change it sends at most one performance_metrics analytics
 * event. The event is built from static timestamps and resource counters filled in by other code.
 * reportPerformanceMetrics does nothing until instance is set, and reports only once per process.
 * The static single-thread executor is shut down when an activity is destroyed while none is
 * started. The application field and the speed-test URL are read by the kind 0 task in
 * TaskRunnable.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities between onActivityStarted and onActivityStopped: a rise to 1 marks the
     * first visible activity, and a drop to 0 means none is visible.
     */
    public final AtomicInteger startedActivityCount = new AtomicInteger(0);

    /**
     * Holds the value taken from the last stopped activity. A stop caused by rotation sets it to
     * true, so the start that follows does not log a foreground move.
     */
    public boolean changingConfigurations = false;

    public Application application;
    static final String TAG = "AppLifecycleManager";
    public static AppLifecycleTracker instance;

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static long startTime;
    /**
     * Built once when the class loads, so the random query value stays the same for the whole
     * process.
     */
    public static final String SPEED_TEST_URL = "https://speed.cloudflare.com/__down?bytes=1000000&random=" + System.currentTimeMillis();
    // 性能指标
    public static long coldStartTime;
    public static long htmlLoadTime;

    // 资源统计
    public static final AtomicInteger totalResourceRequests = new AtomicInteger(0);
    public static final AtomicInteger offlineResourceHits = new AtomicInteger(0);
    public static int launchCount = 0;

    /**
     * Set after the first successful report, so later background moves or forced calls send
     * nothing more.
     */
    public static boolean metricsReported = false;

    /**
     * Sends one event. The offline hit rate is 0.0 when no requests were counted, which avoids
     * dividing by zero. Each duration is clamped at zero. With startTime 1000, coldStartTime 1800
     * and htmlLoadTime 2500, the cold start is 800, the HTML load is 700 and the app duration is
     * 1500. If htmlLoadTime was never set and is still 0, both durations that use it clamp to 0.
     */
    public static void reportPerformanceMetrics(boolean isForcedByExit, boolean hasNotificationPermission) {
        if (instance != null && !metricsReported) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("total_resource_requests", totalResourceRequests.get());
            params.put("offline_resource_hits", offlineResourceHits.get());
            params.put("offline_hit_rate",
                totalResourceRequests.get() > 0 ?
                (double) offlineResourceHits.get() / totalResourceRequests.get() : 0.0);

            long appDuration = Math.max(0, htmlLoadTime - startTime);

            long coldStartDuration = Math.max(0, coldStartTime - startTime);
            long loadHtmlDuration = Math.max(0, htmlLoadTime - coldStartTime);
            params.put("app_duration", appDuration);
            params.put("cold_start_duration", coldStartDuration);
            params.put("load_html_duration", loadHtmlDuration);

            // True only when launchCount is exactly 1, so a count of 0 also reports false.
            params.put("is_first_active", launchCount == 1);
            params.put("launch_count", launchCount);
            params.put("is_forced_by_exit", isForcedByExit);
            params.put("has_notification_permission", hasNotificationPermission);

            analytics.AnalyticsTracker.trackEvent("performance_metrics", params);
            metricsReported = true;
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (startedActivityCount.incrementAndGet() == 1 && !changingConfigurations) {
            Log.d(TAG, "App went to foreground");
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Read before the decrement check, so a stop caused by a configuration change does not
        // count as going to the background.
        changingConfigurations = activity.isChangingConfigurations();
        if (startedActivityCount.decrementAndGet() == 0 && !changingConfigurations) {
            Log.d(TAG, "App went to background");
            // A background move reports with isForcedByExit true and the notification permission
            // always false.
            reportPerformanceMetrics(true, false);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The executor is static and final, so once it is shut down it rejects new tasks for the
        // rest of the process.
        if (startedActivityCount.get() == 0) {
            Log.d(TAG, "App is being destroyed");
            // 关闭执行器
            executor.shutdown();
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 这个方法不需要实现，置空即可
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // 这个方法不需要实现，置空即可
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // 这个方法不需要实现，置空即可
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // 这个方法不需要实现，置空即可
    }
}
