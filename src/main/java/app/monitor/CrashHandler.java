/*
 * Handles uncaught exceptions in three steps: it logs the exception, sends an app_crash analytics
 * event with the message, stack trace and device and build details, and then passes the exception
 * on to the previously installed default handler. uncaughtException drives the flow.
 * handleException builds the event and calls collectDeviceInfo, which needs the context field set
 * beforehand. An Exception thrown while building or sending the event is logged inside
 * handleException, so the default handler is still called.
 */
package app.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import analytics.AnalyticsTracker;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    public static CrashHandler instance;

    public Context context;

    /**
     * Receives the crash after reporting, so the platform's normal crash handling still runs; when
     * it is null, the chain stops here.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // An Exception thrown by the default handler itself is logged here instead of propagating.
        // Non-Exception Throwables still escape.
        try {
            Log.e(TAG, "App crashed: ", e);
            handleException(e);

            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error handling crash: ", ex);
        }
    }

    /**
     * A null throwable is ignored. A missing or empty message falls back to the class name, so a
     * bare NullPointerException reports "java.lang.NullPointerException".
     */
    public final void handleException(Throwable ex) {
        if (ex == null) return;

        try {
            HashMap<String, Object> deviceInfo = collectDeviceInfo();
            String errorMessage = ex.getMessage();
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = ex.getClass().getName();
            }

            deviceInfo.put("crash_message", errorMessage);

            // The full stack trace, including causes, is printed into an in-memory writer and
            // flushed before it is read.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            String stackTrace = sw.toString();

            deviceInfo.put("crash_stack", stackTrace);

            HashMap<String, Object> errorParams = new HashMap<>();
            errorParams.put("error_message", errorMessage);
            // error_message goes in first and the device map is merged after it. The event
            // therefore carries the message twice, under error_message and crash_message, next to
            // crash_stack.
            errorParams.putAll(deviceInfo);

            AnalyticsTracker.trackEvent("app_crash", errorParams);

        } catch (Exception e) {
            Log.e(TAG, "Error handling exception: ", e);
        }
    }

    /**
     * Gathers package version and Build fields into a new map on each call. A null context makes
     * getPackageManager throw; the catch in handleException logs that, and no event is sent.
     */
    public final HashMap<String, Object> collectDeviceInfo() {
        HashMap<String, Object> deviceInfo = new HashMap<>();

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName;
                long versionCode = packagecompat.PackageInfoHelper.getLongVersionCode(pi);
                // Joins the name and the long version code with an underscore, for example
                // "2.1.0_210".
                deviceInfo.put("app_version", (versionName + "_" + versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only leaves app_version out; the Build fields are still collected.
            Log.e(TAG, "an error occurred when collect package info", e);
        }

        deviceInfo.put("os_version", Build.VERSION.RELEASE);
        deviceInfo.put("sdk_version", Build.VERSION.SDK_INT);

        deviceInfo.put("device_model", Build.MODEL);
        deviceInfo.put("device_brand", Build.BRAND);
        deviceInfo.put("device_manufacturer", Build.MANUFACTURER);
        deviceInfo.put("device_product", Build.PRODUCT);
        deviceInfo.put("device_device", Build.DEVICE);
        deviceInfo.put("device_board", Build.BOARD);
        deviceInfo.put("device_hardware", Build.HARDWARE);

        deviceInfo.put("device_fingerprint", Build.FINGERPRINT);
        deviceInfo.put("device_id", Build.ID);
        deviceInfo.put("device_host", Build.HOST);
        deviceInfo.put("device_tags", Build.TAGS);
        deviceInfo.put("device_type", Build.TYPE);
        deviceInfo.put("device_display", Build.DISPLAY);

        // The CPU ABI, radio and serial fields are added only below Android 10 (API 29); from that
        // level on the map leaves them out.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            deviceInfo.put("device_cpu_abi", Build.CPU_ABI);
            deviceInfo.put("device_cpu_abi2", Build.CPU_ABI2);

            deviceInfo.put("device_radio", Build.RADIO);
            deviceInfo.put("device_serial", Build.SERIAL);
        }
        deviceInfo.put("device_bootloader", Build.BOOTLOADER);
        deviceInfo.put("device_time", Build.TIME);
        deviceInfo.put("device_user", Build.USER);

        return deviceInfo;
    }
}
