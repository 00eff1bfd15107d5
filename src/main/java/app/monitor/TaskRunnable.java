/*
 * Runs one of many small deferred actions, chosen by the integer kind given at construction. Each
 * action casts the payload to the type its kind expects, so a caller must pair a kind with a
 * matching payload or run throws ClassCastException. Kind 0 measures download speed for an
 * AppLifecycleTracker and reports it to analytics. Kind 8 builds a typeface and metadata from a
 * fetched font and passes the result, or the failure, to the loader's callback. Kind 2 chains into
 * kind 4 by queuing a new instance. Any kind with no case trims a cache directory. Most other
 * kinds forward the payload to one call.
 */
package app.monitor;

import kotlin.jvm.functions.Function0;
import checks.NullChecks;
import core.ConfigSnapshot;
import core.FontHelper;
import core.Flushable;
import core.StorageTier;
import credential.CredentialCallback;
import drag.ViewDragHelper;
import credentialerrors.CredentialException;
import files.FileMapper;
import flow.Pipeline;
import fonts.FontResult;
import graphics.Typefaces;
import metadata.ErrorReporter;
import signin.ActivityResultHandler;
import sheets.SettleTracker;
import tasks.TaskQueue;
import tracing.TraceConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import art.a1.twa.stickers.StickerManager;

import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.FlushReason;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests;
import com.facebook.appevents.codeless.CodelessMatcher;
import com.facebook.appevents.suggestedevents.ViewObserver;
import com.facebook.login.DeviceAuthDialog;
import com.facebook.login.widget.ToolTipPopup;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import internal.CacheFileFilter;
import internal.CacheTrimmer;
import internal.CacheLogger;
import internal.FileEntry;
import internal.ErrorListener;
import internal.Refresher;
import internal.ThrottledCall;
import internal.Throttle;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run; a value outside 0 to 26, negatives included, falls to the cache
     * trim.
     */
    public final int kind;
    /**
     * Cast differently by each kind; it must already have the type that kind's branch expects.
     */
    public final Object payload;

    @Override
    public final void run() {
        switch(kind) {
            case 0:
                // Each missing prerequisite logs a message and skips the test: no connectivity
                // service, no active network, no capabilities, or no internet capability.
                AppLifecycleTracker tracker = (AppLifecycleTracker) payload;

                // 网络测试逻辑
                ConnectivityManager connMgr = (ConnectivityManager) tracker.application.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                if (connMgr == null) {
                    Log.i(AppLifecycleTracker.TAG, "无法获取网络服务，跳过测速");
                } else {
                    Network activeNetwork = connMgr.getActiveNetwork();
                    if (activeNetwork == null) {
                        Log.i(AppLifecycleTracker.TAG, "网络未连接，跳过测速");
                    } else {
                    NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(activeNetwork);
                    if (capabilities == null) {
                        Log.i(AppLifecycleTracker.TAG, "无法获取网络能力，跳过测速");
                    } else {
                        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            Log.i(AppLifecycleTracker.TAG, "无网络连接，跳过测速");
                        } else {
                            // Wi-Fi is checked before cellular and cellular before Ethernet, so a
                            // network with several transports takes the first match. Any other
                            // transport, such as a VPN-only one, stays "Unknown".
                            String networkType = "Unknown";
                            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                networkType = "WiFi";
                            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                networkType = "Cellular";
                            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                networkType = "Ethernet";
                            }

                            try {
                                URL url = new URL(AppLifecycleTracker.SPEED_TEST_URL);
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                // Connecting and each read are limited to 5 s, so a stalled server
                                // ends in an IOException that is caught below.
                                conn.setConnectTimeout(5000);
                                conn.setReadTimeout(5000);
                                conn.setRequestMethod("GET");
                                // These headers ask for a fresh download each time, so a cached
                                // copy does not inflate the measured speed.
                                conn.setRequestProperty("Cache-Control", "no-cache");
                                conn.setRequestProperty("Pragma", "no-cache");
                                conn.setRequestProperty("Connection", "close");

                                // The body is read only for HTTP 200; any other status just
                                // disconnects and reports nothing.
                                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    InputStream is = conn.getInputStream();

                                    byte[] buffer = new byte[32768];
                                    int bytesRead;
                                    long totalBytesRead = 0;
                                    // Timing starts after the response code arrives, so connection
                                    // and header time are excluded from the speed.
                                    long startCheckTime = System.currentTimeMillis();

                                    while ((bytesRead = is.read(buffer)) != -1) {
                                        totalBytesRead += bytesRead;
                                        // The limit is checked only after a read returns, so one
                                        // slow read can push the total past 3 s, up to the 5 s
                                        // read timeout. Reading also stops earlier if the roughly
                                        // one-megabyte body ends.
                                        if (System.currentTimeMillis() - startCheckTime > 3000) {
                                            break;
                                        }
                                    }

                                    long endTime = System.currentTimeMillis();
                                    long totalTime = endTime - startCheckTime;

                                    if (totalBytesRead > 0) {
                                        double durationInSeconds = totalTime / 1000.0;
                                        // Kilobytes are 1024 bytes and time is in seconds. For
                                        // example, 1,000,000 bytes in 2000 ms gives 976.56 KB /
                                        // 2.0 s = 488.28, stored under speed_kbps.
                                        double speedKBps = (totalBytesRead / 1024.0) / durationInSeconds;

                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("speed_kbps", speedKBps);
                                        params.put("total_bytes", totalBytesRead);
                                        params.put("duration_ms", totalTime);
                                        params.put("success_count", 1);
                                        params.put("test_time", endTime);
                                        params.put("network_type", networkType);

                                        Log.i(AppLifecycleTracker.TAG, String.format("网速测试结果 - 速度: %.2f KB/s, 总字节: %d, 耗时: %dms, 网络类型: %s",
                                              speedKBps, totalBytesRead, totalTime, networkType));
                                        analytics.AnalyticsTracker.trackEvent("network_status", params);

                                        // The done flag is saved only after a test that read at
                                        // least one byte, so a failed or empty test leaves it
                                        // unset.
                                        final SharedPreferences prefs = tracker.application.getSharedPreferences("app_lifecycle_prefs", android.content.Context.MODE_PRIVATE);
                                        prefs.edit().putBoolean("speed_test_done", true).apply();
                                    }
                                    // Closed only on this normal path; an IOException from read
                                    // skips the close and the disconnect.
                                    is.close();
                                }
                                conn.disconnect();
                            } catch (IOException e) {
                                Log.e(AppLifecycleTracker.TAG, "Speed test failed: " + e.getMessage());
                            }
                        }
                    }
                    }
                }
                break;
            case 1:
                ((Function0) payload).invoke();
                break;
            case 2:
                Pipeline pipeline = (Pipeline) payload;
                // getClass acts as the null check on the pipeline before its task queue is read.
                pipeline.getClass();
                ((TaskQueue) pipeline.taskQueue).submit(new TaskRunnable(4, pipeline));
                break;
            case 3:
                ((CarouselLayoutManager) payload).l0();
                break;
            // Reached from kind 2, whose pipeline payload must therefore also be Flushable for
            // this cast to work.
            case 4:
                ((Flushable) payload).flush();
                break;
            case 5:
                ViewObserver.a((ViewObserver) payload);
                break;
            case 6:
                androidx.activity.k reporter = (androidx.activity.k) payload;
                // The payload's stored Runnable runs at most once and is cleared only after it
                // returns; if it throws, the Runnable stays set and a rerun calls it again.
                NullChecks.checkParameter("this$0", reporter);
                Runnable runnable = reporter.b;
                if (runnable != null) {
                    runnable.run();
                    reporter.b = null;
                }
                break;
            case 7:
                androidx.activity.p_2.b((androidx.activity.p_2) payload);
                break;
            case 8:
                androidx.emoji2.text.o_2 loader = (androidx.emoji2.text.o_2) payload;
                // The ErrorCodeMapper callback is read under the loader's lock. If none is set
                // yet, the task returns without fetching anything.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontResult fetchFonts = loader.c();
                    int resultCode = fetchFonts.resultCode;
                    // Result code 0 is the only success. Every other code, 2 included, ends in the
                    // RuntimeException that carries the code.
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    if (resultCode == 0) {
                        com.google.firebase.messaging.n_2 emojiMetadata;
                        try {
                            int traceMode = TraceConfig.mode;
                            // Two trace sections are opened, one here and one for MetadataRepo.create.
                            // Each catch ends exactly one section before rethrowing, and the normal
                            // path ends both, so begin and end calls stay balanced on every
                            // path.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            FontHelper fontHelper = loader.c;
                            Context context = loader.a;
                            fontHelper.getClass();
                            FontResult[] fontResultArr = {fetchFonts};
                            // The typeface is built from the single fetched result, and the font
                            // file at its URI is memory-mapped. If either one is missing, the task
                            // goes down the failure path with "Unable to open file."
                            Typeface buildTypeface = Typefaces.impl.createFromFontInfo(context, fontResultArr, 0);
                            MappedByteBuffer buffer = FileMapper.mmap(loader.a, fetchFonts.uri);
                            if (buffer == null || buildTypeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                emojiMetadata = new com.google.firebase.messaging.n_2(buildTypeface, ErrorReporter.read(buffer));
                            } catch (Throwable e) {
                                int traceModeOnError = TraceConfig.mode;
                                Trace.endSection();
                                throw e;
                            }
                            Trace.endSection();
                        } catch (Throwable th) {
                            int traceModeOnError = TraceConfig.mode;
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                        // The callback is looked up again under the lock, because it may have been
                        // cleared while the font was loading. If onLoaded throws, the catch below
                        // also calls onFailed.
                        synchronized (loader.d) {
                            loading.ErrorCodeMapper loaderCallback = loader.h;
                            if (loaderCallback != null) {
                                loaderCallback.onLoaded(emojiMetadata);
                            }
                        }
                        loader.b();
                    } else {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                } catch (Throwable e2) {
                    // Any failure, including the non-OK result code, reaches the callback's
                    // onFailed under the same lock, and the same closing call on the loader runs
                    // as on success.
                    synchronized (loader.d) {
                        loading.ErrorCodeMapper loaderCallback2 = loader.h;
                        if (loaderCallback2 != null) {
                            loaderCallback2.onFailed(e2);
                        }
                    }
                    loader.b();
                }
                break;
            case 9:
                ProcessLifecycleOwner.b((ProcessLifecycleOwner) payload);
                break;
            case 10:
                StickerManager.applyResult((Boolean) payload);
                break;
            case 11:
                AppEventQueue.b((FlushReason) payload);
                break;
            case 12:
                UserDataStore.a((Bundle) payload);
                break;
            case 13:
                AppEventsConversionsAPITransformerWebRequests.a((ConfigSnapshot) payload);
                break;
            case 14:
                CodelessMatcher.a((CodelessMatcher) payload);
                break;
            case 15:
                DeviceAuthDialog.o((DeviceAuthDialog) payload);
                break;
            case 16:
                ToolTipPopup.b((ToolTipPopup) payload);
                break;
            case 17:
                ((com.google.android.material.timepicker.e_2) payload).m();
                break;
            case 18:
                CredentialCallback credentialCallback = (CredentialCallback) payload;
                // Completes the credential callback with a null result.
                NullChecks.checkParameter("$callback", credentialCallback);
                credentialCallback.onResult(null);
                break;
            case 19:
                // Reports a launch failure as a CredentialException with code 4 and a hint that
                // the context must be Activity-based. getCallback must return a non-null callback.
                CredentialCallback callback = ((ActivityResultHandler) payload).getCallback();
                callback.onError(new CredentialException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 4));
                break;
            case 20:
                SettleTracker settleTracker = (SettleTracker) payload;
                // Cleared first, so a new settle step can be posted while this one decides whether
                // to keep settling.
                settleTracker.settlePending = false;
                SideSheetBehavior behavior = (SideSheetBehavior) settleTracker.behavior;
                ViewDragHelper dragHelper = behavior.i;
                // While the drag helper still has motion to finish, the settle continues toward
                // the same target state.
                if (dragHelper != null && dragHelper.shouldContinueSettling()) {
                    settleTracker.continueSettlingToState(settleTracker.targetState);
                } else if (behavior.h == 2) {
                    behavior.r(settleTracker.targetState);
                }
                break;
            case 21:
                ((endicon.ClearTextIconDelegate) payload).animateIcon(true);
                break;
            case 22:
                endicon.DropdownIconDelegate dropdownDelegate = (endicon.DropdownIconDelegate) payload;
                // The icon's checked state and the dropdownShowing flag are both set from the
                // popup's actual visibility, so they cannot drift from what the user sees.
                boolean popupShowing = dropdownDelegate.autoCompleteView.isPopupShowing();
                dropdownDelegate.setIconChecked(popupShowing);
                dropdownDelegate.dropdownShowing = popupShowing;
                break;
            case 23:
                ((TextInputLayout) payload).d.requestLayout();
                break;
            case 24:
                Refresher.refresh((Refresher) payload);
                break;
            case 25:
                ThrottledCall throttledCall = (ThrottledCall) payload;
                // The throttle decision for this key is passed straight to the callback as a
                // boolean.
                boolean allowed = Throttle.isAllowed(throttledCall.key);
                throttledCall.callback.onCompleted(allowed);
                break;
            case 26:
                ((ErrorListener) payload).onError();
                break;
            default:
                // Trims a cache directory. trimPending is cleared under the lock first, so a new
                // trim can be requested while this one runs.
                CacheTrimmer cacheTrimmer = (CacheTrimmer) payload;
                NullChecks.checkParameter("this$0", cacheTrimmer);
                Condition condition = cacheTrimmer.condition;
                ReentrantLock reentrantLock = cacheTrimmer.lock;
                reentrantLock.lock();
                try {
                    cacheTrimmer.trimPending = false;
                } finally {
                    reentrantLock.unlock();
                }
                try {
                    StorageTier storageTier = StorageTier.CACHE;
                    CacheLogger.log(storageTier, "E", "trim started");
                    PriorityQueue priorityQueue = new PriorityQueue();
                    // listFiles returns null when the directory cannot be read. No entries are
                    // then queued, and the limit loop exits at once because 0 bytes and 0 files
                    // are within both limits.
                    File[] listFiles = cacheTrimmer.directory.listFiles(CacheFileFilter.instance);
                    long totalSize = 0;
                    long fileCount = 0;
                    if (listFiles != null) {
                        int length = listFiles.length;
                        int index = 0;
                        while (index < length) {
                            File file = listFiles[index];
                            NullChecks.checkExpression("file", file);
                            FileEntry entry = new FileEntry(file);
                            priorityQueue.add(entry);
                            CacheLogger.log(storageTier, "E", "  trim considering time=" + entry.modifiedTime + " name=" + file.getName());
                            totalSize += file.length();
                            fileCount++;
                            index++;
                        }
                    }
                    // Remove queued entries until both the size and the count limits are met
                    while (true) {
                        // The limits are 1,048,576 bytes (1 MiB) and 1024 files. Entries leave the
                        // queue in the order FileEntry defines until both limits hold. For
                        // example, 1100 small files totaling 800 KB lose 76 entries to meet the
                        // count limit.
                        if (totalSize <= 1048576 && fileCount <= 1024) {
                            break;
                        }
                        File removedFile = ((FileEntry) priorityQueue.remove()).file;
                        CacheLogger.log(StorageTier.CACHE, "E", "  trim removing " + removedFile.getName());
                        // The size is read again just before the delete, so a file that changed
                        // since it was queued adjusts the total by its current length.
                        totalSize -= removedFile.length();
                        fileCount--;
                        removedFile.delete();
                    }
                } catch (Throwable e3) {
                    // Waiters are woken before the failure is rethrown, so nothing blocked on the
                    // condition waits forever after a failed trim.
                    reentrantLock.lock();
                    try {
                        condition.signalAll();
                        throw e3;
                    } finally {
                        reentrantLock.unlock();
                    }
                }
                // The normal path also signals all waiters under the lock once the trim finishes.
                reentrantLock.lock();
                try {
                    condition.signalAll();
                } finally {
                    reentrantLock.unlock();
                }
                break;
        }
    }

    public TaskRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
