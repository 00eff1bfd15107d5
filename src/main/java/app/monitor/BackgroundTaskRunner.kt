/*
 * Runs one of several background jobs, chosen by the task id given at construction, so one
 * Runnable type can be posted for each job. Id 0 queues a one-time speed test only when it has not
 * been recorded as done, the foreground count is positive and the shared pool still accepts work.
 * Ids 1 to 15 each make a single static call. Id 16 notifies the registered listeners, and any
 * other id passes the system activity service to a helper. These last two paths are skipped while
 * SafeGuard reports their class as crashing.
 */
package app.monitor

import android.app.ActivityManager
import android.util.Log
import com.facebook.appevents.AnalyticsUserIDStore
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.UserDataStore
import com.facebook.appevents.aam.MetadataIndexer
import com.facebook.appevents.iap.`InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2`
import com.facebook.appevents.internal.ActivityLifecycleTracker
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.suggestedevents.SuggestedEventsManager
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import sdk.AppContextProvider
import guard.SafeGuard
import registry.ListenerRegistry
import tracking.ActivityManagerHelper

// Runnable 类，用于执行后台任务
class BackgroundTaskRunner(val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                val manager = AppLifecycleTracker.instance
                // The stored flag is checked first, so once a run is recorded the test is never
                // queued again, whatever the foreground state.
                if (manager.application.getSharedPreferences("app_lifecycle_prefs", 0).getBoolean("speed_test_done", false)) {
                    Log.i("AppLifecycleManager", "\u5df2\u7ecf\u6267\u884c\u8fc7\u6d4b\u901f\uff0c\u8df3\u8fc7")
                } else if (manager.startedActivityCount.get() <= 0) {
                    Log.i("AppLifecycleManager", "\u5e94\u7528\u5728\u540e\u53f0\uff0c\u8df3\u8fc7\u6d4b\u901f")
                } else {
                    Log.i("AppLifecycleManager", "\u5f00\u59cb\u6d4b\u8bd5\u7f51\u901f")
                    val executor = AppLifecycleTracker.executor
                    // A pool that is shut down or terminated no longer takes tasks, so the test is
                    // logged as skipped instead of being submitted.
                    if (!executor.isShutdown && !executor.isTerminated) {
                        executor.execute(TaskRunnable(0, manager))
                    } else {
                        Log.i(
                            "AppLifecycleManager",
                            "\u7ebf\u7a0b\u6c60\u5df2\u5173\u95ed\uff0c\u8df3\u8fc7\u6d4b\u901f\u4efb\u52a1"
                        )
                    }
                }
            }
            // Only reads the field, which loads the receiver class
            1 -> AlarmManagerSchedulerBroadcastReceiver.a
            2 -> MetadataIndexer.a()
            3 -> ModelManager.c()
            4 -> ModelManager.b()
            5 -> ModelManager.a()
            6 -> SuggestedEventsManager.a()
            7 -> AnalyticsUserIDStore.a()
            8 -> AppEventQueue.f()
            9 -> AppEventQueue.c()
            10 -> AppEventsLoggerImpl.Companion.a()
            11 -> UserDataStore.c()
            12 -> `InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2`.a()
            13 -> `InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2`.b()
            14 -> ActivityLifecycleTracker.e()
            15 -> ActivityLifecycleTracker.a()
            16 -> {
                // The running flag is fetched before the crash check, so it is left as it was when
                // that check skips the notification.
                val running = ListenerRegistry.running
                if (!SafeGuard.isCrashing(ListenerRegistry::class.java)) {
                    try {
                        try {
                            for (listener in ListenerRegistry.listeners) {
                                listener.onResult(true)
                            }
                        } finally {
                            // Clearing the flag in finally resets it even when a listener throws
                            // part way through, though the remaining listeners are then not
                            // called.
                            running.set(false)
                        }
                    } catch (e: Throwable) {
                        SafeGuard.handleThrowable(e, ListenerRegistry::class.java)
                    }
                }
            }
            else -> {
                if (!SafeGuard.isCrashing(ActivityManagerHelper::class.java)) {
                    try {
                        // The service is looked up by its name string, and a failed cast below
                        // falls into the Exception catch, which ignores it silently.
                        val systemService = AppContextProvider.getApplicationContext().getSystemService("activity")
                        ActivityManagerHelper.handle(systemService as ActivityManager)
                    } catch (e: Exception) {
                    } catch (e: Throwable) {
                        // Because Exception is caught first and ignored, only Throwables that are
                        // not Exceptions, such as Errors, reach this branch and are reported.
                        SafeGuard.handleThrowable(e, ActivityManagerHelper::class.java)
                    }
                }
            }
        }
    }
}
