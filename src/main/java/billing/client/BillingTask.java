/*
 * Runs one of four jobs on an executor thread, chosen by kind. Kind 0 connects to the billing
 * service and probes which API versions it supports. Kind 1 wraps an analytics payload, and kind 2
 * runs a measurement service readiness check. Any other kind runs a background task's work. The
 * connection job writes version flags and connection state into the client held by a
 * ServiceConnectionState, then reports the outcome through deliverResult. The background job marks
 * the task invoked, runs its work and posts a null result exactly once, whether the work succeeds
 * or throws.
 */
package billing.client;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsState;
import app.analytics.MeasurementService;
import app.analytics.MeasurementServiceBinder;
import app.analytics.ServiceState;

import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.measurement.H1_2;
import com.google.android.gms.internal.play_billing.R0;
import com.google.android.gms.internal.play_billing.p_2;

import async.BackgroundTask;
import helpers.StringFormatter;

import java.util.concurrent.Callable;

public final class BillingTask implements Callable {

    /**
     * 0 is the connection probe, 1 the payload wrap, 2 the measurement check; anything else is a
     * background task.
     */
    public final int kind;
    public final Object target;

    public BillingTask(final int kind, Object target) {
        this.kind = kind;

        this.target = target;
    }

    public BillingTask(MeasurementServiceBinder binder, AnalyticsEvent event, String name) {
        this.kind = 2;

        this.target = binder;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                ServiceConnectionState serviceConnectionState = (ServiceConnectionState) this.target;
                // A cancelled connection attempt returns early, without probing or delivering any
                // result.
                synchronized (serviceConnectionState.lock) {
                    if (serviceConnectionState.cancelled) {
                        return null;
                    }
                }
                Bundle bundle;
                // With no account name the bundle stays null, so every probe below writes its
                // arguments directly into a parcel.
                if (!TextUtils.isEmpty(null)) {
                    bundle = new Bundle();
                    bundle.putString("accountName", null);
                } else {
                    bundle = null;
                }
                // Starts at 3, so a failure before any probe reply still counts as not OK at the
                // end.
                int responseCode = 3;
                int reason;
                String details;
                setup: {
                    Throwable error;
                    failure: {
                        String packageName;
                        int subsLevel;
                        try {
                            packageName = serviceConnectionState.client.context.getPackageName();
                            responseCode = 3;
                            subsLevel = 22;
                        } catch (Exception e) {
                            error = e;
                            break failure;
                        }
                        // probe downwards for the highest supported subscriptions API version
                        while (true) {
                            boolean supported = true;
                            try {
                                // Levels are tried from 22 down; each non-zero answer lowers the
                                // level by one, and falling below 3 sets it to 0 without another
                                // request. Example: a first 0 answer at level 9 leaves subsLevel
                                // 9, so subscriptions and updates are both supported and reason is
                                // 1.
                                if (subsLevel >= 3) {
                                    if (bundle == null) {
                                        R0 stub = (R0) serviceConnectionState.client.service;
                                        Parcel parcel = stub.c();
                                        parcel.writeInt(subsLevel);
                                        parcel.writeString(packageName);
                                        parcel.writeString("subs");
                                        Parcel reply = stub.D(parcel, 1);
                                        int readInt = reply.readInt();
                                        reply.recycle();
                                        responseCode = readInt;
                                    } else {
                                        responseCode = ((R0) serviceConnectionState.client.service).a(subsLevel, packageName, "subs", bundle);
                                    }
                                    if (responseCode != 0) {
                                        subsLevel--;
                                        continue;
                                    }
                                    p_2.f("BillingClient", "highestLevelSupportedForSubs: " + subsLevel);
                                } else {
                                    subsLevel = 0;
                                }
                                BillingClientImpl client = serviceConnectionState.client;
                                client.subscriptionUpdateSupported = subsLevel >= 5;
                                client.subscriptionsSupported = subsLevel >= 3;
                                if (subsLevel < 3) {
                                    p_2.f("BillingClient", "In-app billing API does not support subscription on this device.");
                                    reason = 9;
                                } else {
                                    reason = 1;
                                }
                                // The in-app probe also starts at 22 and stops at the first 0. If
                                // every level from 22 to 3 fails, inAppApiLevel keeps its earlier
                                // value and responseCode holds the level 3 reply.
                                for (int inAppLevel = 22; inAppLevel >= 3; inAppLevel--) {
                                    if (bundle == null) {
                                        R0 stub = (R0) serviceConnectionState.client.service;
                                        Parcel parcel = stub.c();
                                        parcel.writeInt(inAppLevel);
                                        parcel.writeString(packageName);
                                        parcel.writeString("inapp");
                                        Parcel reply = stub.D(parcel, 1);
                                        int readInt = reply.readInt();
                                        reply.recycle();
                                        responseCode = readInt;
                                    } else {
                                        responseCode = ((R0) serviceConnectionState.client.service).a(inAppLevel, packageName, "inapp", bundle);
                                    }
                                    if (responseCode == 0) {
                                        serviceConnectionState.client.inAppApiLevel = inAppLevel;
                                        p_2.f("BillingClient", "mHighestLevelSupportedForInApp: " + inAppLevel);
                                        break;
                                    }
                                }
                                BillingClientImpl updated = serviceConnectionState.client;
                                // Each flag is true when the found level reaches that version;
                                // level 17, for example, sets flags 17 and below and clears 18
                                // through 22.
                                int level = updated.inAppApiLevel;
                                updated.inAppApi22Supported = level >= 22;
                                updated.inAppApi21Supported = level >= 21;
                                updated.inAppApi20Supported = level >= 20;
                                updated.inAppApi19Supported = level >= 19;
                                updated.inAppApi18Supported = level >= 18;
                                updated.inAppApi17Supported = level >= 17;
                                updated.inAppApi16Supported = level >= 16;
                                updated.inAppApi15Supported = level >= 15;
                                updated.inAppApi14Supported = level >= 14;
                                updated.inAppApi12Supported = level >= 12;
                                updated.inAppApi9Supported = level >= 9;
                                updated.inAppApi8Supported = level >= 8;
                                // supported is never changed from true, so this reduces to level
                                // >= 6.
                                updated.inAppApi6Supported = level < 6 ? false : supported;
                                // A level below 3 replaces the subscriptions reason with 36.
                                if (level < 3) {
                                    p_2.g("BillingClient", "In-app billing API version 3 is not supported on this device.");
                                    reason = 36;
                                }
                                // The last in-app reply decides the connection. 0 marks the client
                                // connected (state 2) and passes the API 21 flag to the state
                                // listener; otherwise the state returns to 0 and the service
                                // reference is dropped.
                                if (responseCode == 0) {
                                    serviceConnectionState.client.connectionState = 2;
                                    if (serviceConnectionState.client.stateListener != null) {
                                        serviceConnectionState.client.stateListener.onConnected(serviceConnectionState.client.inAppApi21Supported);
                                    }
                                } else {
                                    serviceConnectionState.client.connectionState = 0;
                                    serviceConnectionState.client.service = null;
                                }
                                details = null;
                                break setup;
                            } catch (Exception e) {
                                error = e;
                                break;
                            }
                        }
                    }
                    p_2.h("BillingClient", "Exception while checking if billing is supported; try to reconnect", error);
                    // DeadObjectException is tested before RemoteException because it is a
                    // subclass; reversing the order would report it as 100.
                    if (error instanceof DeadObjectException) {
                        reason = 101;
                    } else if (error instanceof RemoteException) {
                        reason = 100;
                    } else if (error instanceof SecurityException) {
                        reason = 102;
                    } else {
                        reason = 42;
                    }
                    // Only the catch-all reason 42 carries details: the exception's simple name
                    // and message, cut to the first 70 characters.
                    if (reason == 42) {
                        String simpleName = error.getClass().getSimpleName();
                        String message = error.getMessage();
                        String text = StringFormatter.concat(simpleName, ": ", message == null ? "" : message);
                        details = text.length() > 70 ? text.substring(0, 70) : text;
                    } else {
                        details = null;
                    }
                    serviceConnectionState.client.connectionState = 0;
                    serviceConnectionState.client.service = null;
                }
                // The reported outcome depends on responseCode alone: operation 6 is logged as
                // success with OK delivered, or with the chosen reason and details with
                // UNAVAILABLE delivered.
                if (responseCode == 0) {
                    serviceConnectionState.client.logSuccess(BillingErrors.success(6));
                    serviceConnectionState.deliverResult(BillingResults.OK);
                } else {
                    BillingClientImpl client = serviceConnectionState.client;
                    BillingResult result = BillingResults.UNAVAILABLE;
                    client.logFailure(BillingErrors.failureWithDetails(reason, 6, result, details));
                    serviceConnectionState.deliverResult(result);
                }
                return null;
            }
            case 1:
                return new H1_2(((AnalyticsState) this.target).payload);
            case 2: {
                // Runs the readiness checks on the service state and then always throws, so this
                // kind never returns a value.
                MeasurementServiceBinder binder = (MeasurementServiceBinder) this.target;
                binder.service.ensureReady();
                ServiceState state = binder.service.state;
                MeasurementService.ensureInitialized(state);
                state.verify();
                throw new IllegalStateException("Unexpected call on client side");
            }
            default: {
                BackgroundTask task = (BackgroundTask) this.target;
                // Set before the work runs, so the flag is true even if the work throws.
                task.taskInvoked.set(true);
                try {
                    // The priority is not restored here, so it stays on the executor thread for
                    // later work.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    task.work.execute();
                    // Flushes binder commands queued by this thread before the result is posted.
                    Binder.flushPendingCommands();
                } catch (Throwable e) {
                    // On failure the task is marked cancelled and a null result is still posted in
                    // finally before the throwable propagates. The posting after the try therefore
                    // runs only on success.
                    try {
                        task.cancelled.set(true);
                        throw e;
                    } finally {
                        task.postResult(null);
                    }
                }
                task.postResult(null);
                return null;
            }
        }
    }
}
