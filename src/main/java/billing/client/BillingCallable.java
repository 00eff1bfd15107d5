/*
 * Runs one of several deferred jobs, picked by kind, when an executor calls call(). Kind 0 pages
 * through purchase history over the billing service binder. Kind 1 sends a billing-config request
 * along with a callback. Kinds 2 and 3 read from measurement storage. Any other kind queues a
 * messaging event and starts the app's messaging service, returning a status code. The fields
 * first and second carry the job's two inputs and are cast per kind, so constructor arguments must
 * match the types that kind expects. The no-argument constructor selects kind 4, which lands in
 * the default branch, with first and second left null until assigned.
 */
package billing.client;

import app.analytics.AppMetadata;
import app.analytics.ConsentSettings;
import app.analytics.ConsentType;
import app.analytics.MeasurementService;
import app.analytics.MeasurementServiceBinder;
import app.analytics.MeasurementStore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.internal.play_billing.R0;
import com.google.android.gms.internal.play_billing.T0;
import com.google.android.gms.internal.play_billing.V0_2;
import com.google.android.gms.internal.play_billing.p_2;

import app.util.Checks;
import responses.ResponseParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingCallable implements Callable {

    /**
     * Selects the branch taken in call(); fixed at construction.
     */
    public final int kind;
    /**
     * Second input: item type (0), request bundle (1), query string (2), app metadata (3) or
     * Context (default).
     */
    public Object second;
    /**
     * First input: the billing client (0, 1), measurement binder (2), measurement service (3) or
     * the event Intent (default).
     */
    public Object first;

    public BillingCallable() {
        this.kind = 4;
    }

    /**
     * Argument order is first, kind, second, which differs from the field order; swapping first
     * and second breaks the casts in call().
     */
    public BillingCallable(Object first, int kind, Object second) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    @Override
    public final Object call() {
        // Shared result slot. Kind 3 leaves it null when consent is denied, and the default branch
        // fills it with the resolved service class name.
        String result = null;
        switch (this.kind) {
            case 0: {
                BillingClientImpl client = (BillingClientImpl) this.first;
                String itemType = (String) this.second;
                p_2.f("BillingClient", "Querying purchase history, item type: ".concat(String.valueOf(itemType)));
                ArrayList records = new ArrayList<>();
                boolean api9Supported = client.inAppApi9Supported;
                boolean api19Supported = client.inAppApi19Supported;
                // The extras bundle is built once from the API 9 and 19 flags and the library
                // version, then reused for every page.
                Bundle extras = p_2.b(api9Supported, api19Supported, client.libraryVersion);
                // Null for the first request; afterwards it holds the token the previous page
                // returned, so each loop pass fetches the next page.
                String continuationToken = null;
                while (true) {
                    // Without API 6 support the loop stops before any request is sent.
                    if (!client.inAppApi6Supported) {
                        p_2.g("BillingClient", "getPurchaseHistory is not supported on current device");
                        BillingResult notSupported = BillingResults.UNAVAILABLE;
                        break;
                    }
                    Bundle response;
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        T0 service = client.service;
                        String packageName = client.context.getPackageName();
                        R0 stub = (R0) service;
                        // Arguments go into the parcel in a fixed order: request version 6,
                        // package name, item type, continuation token, a presence flag, then the
                        // extras bundle.
                        Parcel parcel = stub.c();
                        parcel.writeInt(6);
                        parcel.writeString(packageName);
                        parcel.writeString(itemType);
                        parcel.writeString(continuationToken);
                        int marker = V0_2.a;
                        // the extras bundle is written as a present parcelable
                        parcel.writeInt(1);
                        extras.writeToParcel(parcel, 0);
                        // The reply parcel is turned into a Bundle with Bundle.CREATOR and
                        // recycled straight away, since nothing reads it afterwards.
                        Parcel reply = stub.D(parcel, 9);
                        response = (Bundle) V0_2.a(reply, Bundle.CREATOR);
                        reply.recycle();
                    } catch (RemoteException e) {
                        p_2.h("BillingClient", "Got exception trying to get purchase history, try to reconnect", e);
                        client.logFailure(BillingErrors.failure(59, 11, BillingResults.SERVICE_DISCONNECTED));
                        break;
                    }
                    // The check pairs a BillingResult with a reason; any result other than OK is
                    // logged with that reason and ends paging.
                    ResponseCheck check = ResponseParser.check(response, "getPurchaseHistory()");
                    BillingResult checkResult = (BillingResult) check.result;
                    if (checkResult != BillingResults.OK) {
                        client.logFailure(BillingErrors.failure(check.reason, 11, checkResult));
                        break;
                    }
                    // The three lists are read by the same index, so the sku and signature lists
                    // must be at least as long as the data list.
                    ArrayList<String> skus = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseData = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    int tokenMissing = 0;
                    for (int i = 0; i < purchaseData.size(); i++) {
                        String data = purchaseData.get(i);
                        String signature = signatures.get(i);
                        p_2.f("BillingClient", "Purchase record found for sku : ".concat(String.valueOf(skus.get(i))));
                        PurchaseHistoryRecord purchaseHistoryRecord;
                        try {
                            if (false) {
                                throw (JSONException) null;
                            }
                            purchaseHistoryRecord = new PurchaseHistoryRecord(data, signature);
                        } catch (JSONException e) {
                            p_2.h("BillingClient", "Got an exception trying to decode the purchase!", e);
                            client.logFailure(BillingErrors.failure(51, 11, BillingResults.INTERNAL_ERROR));
                            throw null;
                        }

                        JSONObject json = purchaseHistoryRecord.c;
                        // The token is read from the token key, falling back to purchaseToken; if
                        // both are absent or empty the record is still kept but flagged.
                        if (TextUtils.isEmpty(json.optString("token", json.optString("purchaseToken")))) {
                            p_2.g("BillingClient", "BUG: empty/null token!");
                            tokenMissing = 1;
                        }

                        records.add(purchaseHistoryRecord);
                    }
                    // Logged at most once per page. Example: a page of three records where one has
                    // neither key adds all three and logs reason 26 once.
                    if (tokenMissing != 0) {
                        client.logFailure(BillingErrors.failure(26, 11, BillingResults.INTERNAL_ERROR));
                    }
                    continuationToken = response.getString("INAPP_CONTINUATION_TOKEN");
                    p_2.f("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
                    // An empty or missing continuation token marks the last page and ends the
                    // loop.
                    if (TextUtils.isEmpty(continuationToken)) {
                        BillingResult finished = BillingResults.UNAVAILABLE;
                        break;
                    }
                }
                throw null;
            }
            // Hands the bundle and a callback built from the client's logger and in-app API level
            // to the service, then returns null without waiting for a reply.
            case 1: {
                BillingClientImpl client = (BillingClientImpl) this.first;
                Bundle bundle = (Bundle) this.second;
                try {
                    if (false) {
                        throw (DeadObjectException) null;
                    }
                    T0 service = client.service;
                    String packageName = client.context.getPackageName();
                    BillingConfigCallback callback = new BillingConfigCallback(client.logger, client.inAppApiLevel, 2);
                    ((R0) service).b(packageName, bundle, callback);
                    return null;
                } catch (DeadObjectException deadObjectException) {
                    p_2.h("BillingClient", "getBillingConfig got a dead object exception (try to reconnect).", deadObjectException);
                    client.logFailure(BillingErrors.failure(62, 13, BillingResults.SERVICE_DISCONNECTED));
                    throw null;
                } catch (Exception exception) {
                    p_2.h("BillingClient", "getBillingConfig got an exception.", exception);
                    client.logFailure(BillingErrors.failure(62, 13, BillingResults.INTERNAL_ERROR));
                    throw null;
                }
            }
            // Readies the measurement service and checks that its store is initialized before
            // querying the store with the string in second.
            case 2: {
                MeasurementServiceBinder binder = (MeasurementServiceBinder) this.first;
                binder.service.ensureReady();
                MeasurementStore store = binder.service.store;
                MeasurementService.ensureInitialized(store);
                return store.query((String) this.second);
            }
            // Returns the app instance id only when analytics storage is granted both by the
            // consent stored for the app id and by the consent string carried in the metadata. If
            // either denies it, null is returned after a debug log.
            case 3: {
                AppMetadata metadata = (AppMetadata) this.second;
                String appId = metadata.appId;
                Checks.checkNotNull(appId);
                MeasurementService service = (MeasurementService) this.first;
                ConsentSettings consent = service.getConsent(appId);
                ConsentType storage = ConsentType.ANALYTICS_STORAGE;
                if (consent.isGranted(storage) && ConsentSettings.parse(metadata.consentSettings).isGranted(storage)) {
                    result = service.loadAppInfo(metadata).getAppInstanceId();
                } else {
                    service.getLog().debug.log("Analytics storage consent denied. Returning null app instance id");
                }
                return result;
            }
            // Queues the event Intent, then starts the app's messaging service with an intent
            // limited to the app's own package and, when resolution succeeds, to one concrete
            // class.
            default: {
                Context context = (Context) this.second;
                Intent event = (Intent) this.first;
                com.google.firebase.messaging.n_2 starter = com.google.firebase.messaging.n_2.d();
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Starting service");
                }
                ((ArrayDeque) starter.d).offer(event);
                Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
                intent.setPackage(context.getPackageName());
                resolve: {
                    // Resolution runs under the starter's lock; once a name is stored in
                    // starter.a, later calls reuse it and skip the package manager.
                    synchronized (starter) {
                        String cachedName = (String) starter.a;
                        if (cachedName != null) {
                            result = cachedName;
                        } else {
                            // A resolved service is accepted only when it belongs to this app's
                            // package and has a name. Otherwise an error is logged and no class
                            // restriction is applied.
                            ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
                            if (info != null) {
                                ServiceInfo serviceInfo = info.serviceInfo;
                                if (serviceInfo != null) {
                                    if (context.getPackageName().equals(serviceInfo.packageName)) {
                                        String serviceName = serviceInfo.name;
                                        if (serviceName != null) {
                                            // a leading dot means the name is relative to the package
                                            if (serviceName.startsWith(".")) {
                                                // Example: package org.sample with service name .Svc
                                                // becomes org.sample.Svc; a name without a leading
                                                // dot is stored unchanged.
                                                String packagePart = String.valueOf(context.getPackageName());
                                                String namePart = String.valueOf(serviceInfo.name);
                                                starter.a = namePart.length() != 0 ? packagePart.concat(namePart) : new String(packagePart);
                                            } else {
                                                starter.a = serviceInfo.name;
                                            }
                                            result = (String) starter.a;
                                            break resolve;
                                        }
                                    }
                                    String packageName = serviceInfo.packageName;
                                    String serviceName = serviceInfo.name;
                                    int length = String.valueOf(packageName).length();
                                    int length1 = String.valueOf(serviceName).length();
                                    // Capacity 94 covers the 93-character fixed text plus the
                                    // slash, with the package and name lengths added on.
                                    Log.e("FirebaseMessaging",
                                            new StringBuilder(length + 94 + length1)
                                            .append("Error resolving target intent service, skipping classname enforcement. Resolved service was: ")
                                            .append(packageName).append("/").append(serviceName).toString());
                                    break resolve;
                                }
                            }
                            Log.e("FirebaseMessaging",
                                    "Failed to resolve target intent service, skipping classname enforcement");
                        }
                    }
                }
                // A null result means resolution failed, so the intent keeps only its package
                // restriction.
                if (result != null) {
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging",
                                result.length() != 0 ? "Restricting intent to a specific service: ".concat(result)
                                : new String("Restricting intent to a specific service: "));
                    }
                    intent.setClassName(context.getPackageName(), result);
                }
                int status;
                try {
                    ComponentName componentName;
                    // When starter.f(context) returns true the intent goes to w_2.a; otherwise it
                    // is started directly and a debug note says the start may be delayed.
                    if (starter.f(context)) {
                        componentName = com.google.firebase.messaging.w_2.a(context, intent);
                    } else {
                        componentName = context.startService(intent);
                        Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed");
                    }
                    // Status -1 means a service was started; 404 means no matching service was
                    // found.
                    if (componentName == null) {
                        Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.");
                        status = 404;
                    } else {
                        status = -1;
                    }
                } catch (SecurityException e) {
                    Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e);
                    status = 401;
                } catch (IllegalStateException e) {
                    Log.e("FirebaseMessaging",
                            "Failed to start service while in background: ".concat(e.toString()));
                    status = 402;
                }
                return status;
            }
        }
    }
}
