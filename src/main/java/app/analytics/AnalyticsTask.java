/*
 * Runs one deferred job chosen by the int type, reading its inputs from three untyped slots. Types
 * 0 to 13 each have their own branch, and any other value falls to the default branch. The
 * branches cover storing and sending default event parameters, filtering and EES-processing
 * events, saving or removing entries and attributes, fetching a URL, fetching the app instance id,
 * finishing a job, logging an error event, and a few UI and messaging hand-offs. Each constructor
 * places its arguments in the slots its branch reads. The network branch reports through
 * deliverResponse, which posts a ResponseTask to the scheduler. Any throwable from a branch is
 * rethrown unchecked through sneakyThrow.
 */
package app.analytics;

import android.animation.ValueAnimator;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.internal.measurement.C0_2;
import com.google.android.gms.internal.measurement.D0_2;
import com.google.android.gms.internal.measurement.F0_2;
import com.google.android.gms.internal.measurement.G0_2;
import com.google.android.gms.internal.measurement.G_2;
import com.google.android.gms.internal.measurement.L_2;
import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.internal.measurement.b_2;
import art.a1.twa.MultiCallback;
import com.google.android.gms.internal.measurement.c_2;
import com.google.android.gms.internal.measurement.v0_2;
import com.google.firebase.messaging.EnhancedIntentService;

import app.collection.LookupMap;
import app.component.BaseComponent;
import app.concurrent.ResultCallable;
import app.concurrent.ResultConsumer;
import app.dispatch.DispatchTask;
import app.events.EventSender;
import guard.SafeGuard;
import app.jobs.JobCallback;
import app.net.FetchCallback;
import app.tasks.TaskSource;
import app.util.Checks;
import app.view.AnimationSpec;
import app.view.ViewAnimations;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runnable that performs one of several deferred tasks, selected by {@link #type},
 * on up to three untyped arguments.
 */
public final class AnalyticsTask implements Runnable {

    /**
     * Picks the branch in run(); values outside 0 to 13 go to the default branch, so any unknown
     * type is handled as intent processing.
     */
    public final int type;

    /**
     * The slots are public and their meaning depends on type; each branch casts them to what it
     * expects, so a wrong slot order fails with ClassCastException at run time.
     */
    public Object first;

    /**
     * For example, type 3 keeps the app id here and type 5 keeps the NetworkClient here.
     */
    public Object second;

    /**
     * Holds the ServiceClient for types 6 and 7 and the Bundle for types 0 and 8.
     */
    public Object third;

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic types are erased, so this cast is unchecked and the original throwable is thrown
        // as is; the RuntimeException return type lets callers write throw sneakyThrow(...), which
        // ends the branch for the compiler.
        throw (T) thrown;
    }

    /**
     * Leaves all three slots null, so a caller must fill the public slots before run() or the
     * chosen branch will fail on its casts.
     */
    public AnalyticsTask(int type) {
        this.type = type;
    }

    /**
     * Stores the arguments in their positional slots; the caller must match the order that the
     * chosen type's branch reads.
     */
    public AnalyticsTask(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Puts the client in third because types 6 and 7 read the ServiceClient from third and the
     * other objects from first and second.
     */
    public AnalyticsTask(ServiceClient client, Object first, Object second, int type) {
        this.type = type;
        this.third = client;
        this.first = first;
        this.second = second;
    }

    /**
     * The event goes in third and the app id in second, matching how case 3 passes them to
     * processEvent.
     */
    public AnalyticsTask(EventService service, EventParcel event, String appId) {
        this.type = 3;
        this.first = service;
        this.third = event;
        this.second = appId;
    }

    /**
     * Slots are placed as case 8 reads them: metadata first, client second, bundle third.
     */
    public AnalyticsTask(ServiceClient client, AppMetadata metadata, Bundle bundle) {
        this.type = 8;
        this.second = client;
        this.first = metadata;
        this.third = bundle;
    }

    /**
     * The app id is only checked with Checks.checkNotEmpty and is not kept, so case 5 never sees
     * it; the URL and callback go in first and third.
     */
    public AnalyticsTask(NetworkClient client, String appId, URL url, FetchCallback callback) {
        this.type = 5;
        this.second = client;
        Checks.checkNotEmpty(appId);
        this.first = url;
        this.third = callback;
    }

    /**
     * Slots match case 12: view first, animation second, animator third.
     */
    public AnalyticsTask(View view, AnimationSpec spec, MultiCallback animation, ValueAnimator animator) {
        this.type = 12;
        this.first = view;
        this.second = animation;
        this.third = animator;
    }

    /**
     * Does not handle the response here; it wraps the code, exception, body and headers in a
     * ResponseTask and posts it to the runtime's scheduler. Case 5 calls this once on each of its
     * exit paths, with a null body on failure and a null exception on success.
     */
    public void deliverResponse(int responseCode, IOException exception, byte[] body, Map headers) {
        Scheduler scheduler = ((AnalyticsRuntime) ((NetworkClient) this.second).owner).scheduler;
        AnalyticsRuntime.verifyComponent(scheduler);
        scheduler.post(new ResponseTask(this, responseCode, exception, body, headers));
    }

    @Override
    public final void run() {
        // Wrapping the whole switch sends any throwable from a branch to sneakyThrow, so run()
        // needs no throws clause.
        try {
            switch (this.type) {
                case 0: {
                    // Stores the default event parameters of an app.
                    EventStore store = ((EventService) this.first).engine.store;
                    // The store must be initialized, on its thread and ready before any work,
                    // because the branch ends in a database write.
                    MeasurementEngine.requireInitialized(store);
                    store.verifyThread();
                    store.verifyReady();
                    String appId = (String) this.second;
                    Checks.checkNotEmpty(appId);
                    Checks.checkNotEmpty("dep");
                    TextUtils.isEmpty("");
                    Bundle parameters = (Bundle) this.third;
                    AnalyticsRuntime runtime = (AnalyticsRuntime) store.owner;
                    EventParams eventParams;
                    // A null or empty bundle still produces a row, holding the serialized form of
                    // an empty parameter set.
                    if (parameters != null && !parameters.isEmpty()) {
                        // Iterates over a copy so removing rejected keys leaves the caller's
                        // bundle untouched.
                        Bundle bundle = new Bundle(parameters);
                        Iterator<String> iterator = bundle.keySet().iterator();
                        while (iterator.hasNext()) {
                            String name = iterator.next();
                            // Null names cannot be stored, so they are logged and dropped through
                            // the iterator, which is the removal that avoids a
                            // ConcurrentModificationException.
                            if (name == null) {
                                Logger logger = runtime.logger;
                                AnalyticsRuntime.verifyComponent(logger);
                                logger.error.log("Param name can't be null");
                                iterator.remove();
                                continue;
                            }
                            MeasurementUtils utils = runtime.utils;
                            AnalyticsRuntime.verifyInitialized(utils);
                            // A null from sanitizeValue means the value is rejected and the key is
                            // dropped with a warning; otherwise putValue writes the sanitized
                            // value back under the same name.
                            Object value = utils.sanitizeValue(name, bundle.get(name));
                            if (value == null) {
                                Logger logger = runtime.logger;
                                AnalyticsRuntime.verifyComponent(logger);
                                String formattedName = runtime.formatter.formatParam(name);
                                logger.warn.logArg("Param value can't be null", formattedName);
                                iterator.remove();
                                continue;
                            }
                            MeasurementUtils valueUtils = runtime.utils;
                            AnalyticsRuntime.verifyInitialized(valueUtils);
                            valueUtils.putValue(name, bundle, value);
                        }
                        eventParams = new EventParams(bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        eventParams = new EventParams(bundle);
                    }
                    EventConverter converter = store.engine.converter;
                    MeasurementEngine.requireInitialized(converter);
                    C0_2 builder = D0_2.p();
                    if (builder.c) {
                        builder.a();
                        builder.c = false;
                    }
                    D0_2.A(0L, (D0_2) builder.b);
                    BaseBundle values = eventParams.bundle;
                    // Each surviving key becomes one param through setParamValue, in the bundle's
                    // key order. Values are non-null here because null ones were removed above,
                    // which is what checkNotNull asserts.
                    for (String key : values.keySet()) {
                        F0_2 param = G0_2.p();
                        param.h(key);
                        Object value = values.get(key);
                        Checks.checkNotNull(value);
                        converter.setParamValue(param, value);
                        builder.i(param);
                    }
                    // The built message is serialized to bytes and stored as the parameters blob
                    // next to the app id.
                    byte[] data = ((D0_2) builder.e()).b();
                    Logger logger = runtime.logger;
                    AnalyticsRuntime.verifyComponent(logger);
                    String formattedAppId = runtime.formatter.formatName(appId);
                    Integer dataSize = data.length;
                    logger.verbose.logArgs("Saving default event parameters, appId, data size", formattedAppId, dataSize);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("app_id", appId);
                    contentValues.put("parameters", data);
                    try {
                        // With CONFLICT_REPLACE, saving again for the same app id replaces the
                        // earlier row; -1 means the insert did not happen.
                        if (store.getDatabase().insertWithOnConflict("default_event_params", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                            AnalyticsRuntime.verifyComponent(logger);
                            logger.error.logArg("Failed to insert default event parameters (got -1). appId", Logger.safeAppId(appId));
                        }
                    } catch (SQLiteException e) {
                        AnalyticsRuntime.verifyComponent(logger);
                        SafeAppId safeAppId = Logger.safeAppId(appId);
                        logger.error.logArgs("Error storing default event parameters. appId", safeAppId, e);
                    }
                    return;
                }
                case 1: {
                    EventService service = (EventService) this.first;
                    service.engine.ensureWorker();
                    PropertyEntry entry = (PropertyEntry) this.second;
                    Object value = entry.attribute.getValue();
                    AppMetadata metadata = (AppMetadata) this.third;
                    // A null attribute value means remove the entry for this app, and any other
                    // value saves it; ensureWorker runs first so both run on the engine's worker.
                    if (value == null) {
                        service.engine.removeEntry(entry, metadata);
                    } else {
                        service.engine.saveEntry(entry, metadata);
                    }
                    return;
                }
                case 2: {
                    EventService service = (EventService) this.first;
                    service.getClass();
                    EventParcel event = (EventParcel) this.second;
                    // Campaign events whose _cis is "referrer broadcast" or "referrer API" are
                    // renamed to _cmpx, keeping params, origin and timestamp. For example, a _cmp
                    // event with _cis "referrer API" continues as _cmpx.
                    boolean isCampaign = "_cmp".equals(event.name);
                    MeasurementEngine engine = service.engine;
                    if (isCampaign) {
                        EventParams params = event.params;
                        if (params != null) {
                            BaseBundle bundle = params.bundle;
                            if (bundle.size() != 0) {
                                String source = bundle.getString("_cis");
                                if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                                    Logger logger = engine.getLogger();
                                    String description = event.toString();
                                    logger.debug.logArg("Event has been filtered ", description);
                                    String origin = event.origin;
                                    long timestamp = event.timestamp;
                                    EventParams eventParams = event.params;
                                    event = new EventParcel("_cmpx", eventParams, origin, timestamp);
                                }
                            }
                        }
                    }
                    String eventName = event.name;
                    RemoteConfig config = engine.config;
                    EventConverter converter = engine.converter;
                    MeasurementEngine.requireInitialized(config);
                    AppMetadata metadata = (AppMetadata) this.third;
                    String key = metadata.packageName;
                    // EES processing is tried only when the app has a package name and a stored
                    // EES config with a non-zero l(); otherwise the event is dispatched as is at
                    // the end.
                    if (!TextUtils.isEmpty(key)) {
                        LookupMap configs = config.eesConfigs;
                        G_2 eesRuntime = null;
                        v0_2 eesConfig = (v0_2) configs.getOrDefault(key, null);
                        if (eesConfig != null && eesConfig.l() != 0) {
                            LogChannel verbose = engine.getLogger().verbose;
                            String packageName = metadata.packageName;
                            verbose.logArg("EES config found for", packageName);
                            RemoteConfig eesSource = engine.config;
                            MeasurementEngine.requireInitialized(eesSource);
                            if (!TextUtils.isEmpty(packageName)) {
                                eesRuntime = (G_2) eesSource.eesRuntimes.lookup(packageName);
                            }
                            if (eesRuntime != null) {
                                c_2 result;
                                // The labeled block makes one exit for success: break skips the
                                // fallback dispatch only when evaluation returns true. A false
                                // result or an X_2 error falls through to log and dispatch the
                                // unmodified event.
                                evaluation: {
                                    try {
                                        result = eesRuntime.c;
                                        MeasurementEngine.requireInitialized(converter);
                                        HashMap map = converter.bundleToMap(event.params.toBundle(), true);
                                        // The name is mapped through EventNames first, and the
                                        // original name is used when the mapping gives null.
                                        String mappedName = EventNames.map(eventName, EventNames.aliases, EventNames.names);
                                        String evaluatedName = mappedName == null ? eventName : mappedName;
                                        long timestamp = event.timestamp;
                                        if (eesRuntime.b(new b_2(evaluatedName, timestamp, map))) {
                                            break evaluation;
                                        }
                                    } catch (X_2 e) {
                                        Logger logger = engine.getLogger();
                                        String appId = metadata.appId;
                                        logger.error.logArgs("EES error. appId, eventName", appId, eventName);
                                    }
                                    engine.getLogger().verbose.logArg("EES was not applied to event", eventName);
                                    service.dispatchEvent(event, metadata);
                                    return;
                                }
                                // When result.b differs from result.a, the converted result.b is
                                // dispatched in place of the event; otherwise the original event
                                // goes out.
                                if (!result.b.equals(result.a)) {
                                    engine.getLogger().verbose.logArg("EES edited event", eventName);
                                    MeasurementEngine.requireInitialized(converter);
                                    service.dispatchEvent(converter.toEvent(result.b), metadata);
                                } else {
                                    service.dispatchEvent(event, metadata);
                                }
                                // Entries in result.c are dispatched after the main event, each
                                // converted and sent with the same metadata.
                                if (!result.c.isEmpty()) {
                                    for (b_2 created : (ArrayList<b_2>) result.c) {
                                        Logger logger = engine.getLogger();
                                        String createdName = created.a;
                                        logger.verbose.logArg("EES logging created event", createdName);
                                        MeasurementEngine.requireInitialized(converter);
                                        service.dispatchEvent(converter.toEvent(created), metadata);
                                    }
                                }
                                return;
                            }
                            // A config exists but no runtime is loaded for the package, so the
                            // original event is dispatched untouched.
                            engine.getLogger().verbose.logArg("EES not loaded for", packageName);
                            service.dispatchEvent(event, metadata);
                            return;
                        }
                    }
                    service.dispatchEvent(event, metadata);
                    return;
                }
                case 3: {
                    EventService service = (EventService) this.first;
                    service.engine.ensureWorker();
                    // The event goes to processEvent with the app id from second, on the worker
                    // ensured just before.
                    service.engine.processEvent((EventParcel) this.third, (String) this.second);
                    return;
                }
                case 4: {
                    EventService service = (EventService) this.first;
                    service.engine.ensureWorker();
                    UserAttribute attribute = (UserAttribute) this.second;
                    Object value = attribute.getValue();
                    AppMetadata metadata = (AppMetadata) this.third;
                    // Same rule as case 1: a null value removes the attribute, and any other value
                    // saves it.
                    if (value == null) {
                        service.engine.removeAttribute(attribute, metadata);
                    } else {
                        service.engine.saveAttribute(attribute, metadata);
                    }
                    return;
                }
                case 5: {
                    // Fetches the URL and hands the result to the scheduler.
                    BaseComponent client = (NetworkClient) this.second;
                    AnalyticsRuntime runtime = (AnalyticsRuntime) client.owner;
                    AnalyticsRuntime settings = (AnalyticsRuntime) client.owner;
                    Scheduler scheduler = runtime.scheduler;
                    AnalyticsRuntime.verifyComponent(scheduler);
                    // Must run on the scheduler's worker, because the connection below blocks
                    // until the response or a timeout.
                    scheduler.checkOnWorker();
                    // Initialized before the request so that a failure before any response still
                    // reports code 0 and null headers.
                    Map<String, List<String>> headers = null;
                    HttpURLConnection connection = null;
                    int responseCode = 0;
                    byte[] body;
                    try {
                        URLConnection urlConnection = ((URL) this.first).openConnection();
                        if (!(urlConnection instanceof HttpURLConnection)) {
                            throw new IOException("Failed to obtain HTTP connection");
                        }
                        connection = (HttpURLConnection) urlConnection;
                        connection.setDefaultUseCaches(false);
                        settings.getClass();
                        // Connect waits up to 60000 ms and read up to 61000 ms, so a stalled
                        // server ends in an IOException within about a minute per phase.
                        connection.setConnectTimeout(60000);
                        settings.getClass();
                        connection.setReadTimeout(61000);
                        // Redirects are not followed, so a 3xx status and its headers come back as
                        // the result.
                        connection.setInstanceFollowRedirects(false);
                        connection.setDoInput(true);
                        responseCode = connection.getResponseCode();
                        headers = connection.getHeaderFields();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        InputStream inputStream = null;
                        try {
                            inputStream = connection.getInputStream();
                            byte[] buffer = new byte[1024];
                            while (true) {
                                // Reads in 1024-byte chunks until read returns 0 or -1; the stream
                                // is closed in finally even if a read throws.
                                int read = inputStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, read);
                            }
                            body = outputStream.toByteArray();
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    } catch (IOException e) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        deliverResponse(responseCode, e, null, headers);
                        return;
                    } catch (Throwable e) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        deliverResponse(responseCode, null, null, headers);
                        throw e;
                    }
                    // Success path: disconnect, then deliver the code, the full body and the
                    // headers.
                    connection.disconnect();
                    deliverResponse(responseCode, null, body, headers);
                    return;
                }
                case 6: {
                    AtomicReference reference = (AtomicReference) this.first;
                    // Holding the reference's monitor is required for notify(), and it lets a
                    // thread waiting on the reference see the result once woken.
                    synchronized (reference) {
                        try {
                            try {
                                PersistedState state = ((AnalyticsRuntime) ((ServiceClient) this.third).owner).preferences;
                                AnalyticsRuntime.verifyInitialized(state);
                                // Without analytics storage consent, the cached id, the stored
                                // preference and the reference are all cleared to null instead of
                                // asking the service.
                                if (state.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                                    ServiceClient client = (ServiceClient) this.third;
                                    RemoteService remoteService = client.service;
                                    if (remoteService == null) {
                                        Logger logger = ((AnalyticsRuntime) client.owner).logger;
                                        AnalyticsRuntime.verifyComponent(logger);
                                        logger.error.log("Failed to get app instance id");
                                    } else {
                                        AppMetadata metadata = (AppMetadata) this.second;
                                        // Only a non-null id is copied into identity state and
                                        // preferences, yet onCallSucceeded runs whether or not the
                                        // id was null.
                                        reference.set(remoteService.getAppInstanceId(metadata));
                                        String instanceId = (String) reference.get();
                                        if (instanceId != null) {
                                            IdentityState identity = ((AnalyticsRuntime) ((ServiceClient) this.third).owner).identityState;
                                            AnalyticsRuntime.verifyActive(identity);
                                            identity.instanceId.set(instanceId);
                                            PersistedState preferences = ((AnalyticsRuntime) ((ServiceClient) this.third).owner).preferences;
                                            AnalyticsRuntime.verifyInitialized(preferences);
                                            preferences.instanceIdPref.store(instanceId);
                                        }
                                        ((ServiceClient) this.third).onCallSucceeded();
                                    }
                                } else {
                                    Logger logger = ((AnalyticsRuntime) ((ServiceClient) this.third).owner).logger;
                                    AnalyticsRuntime.verifyComponent(logger);
                                    logger.info.log("Analytics storage consent denied; will not get app instance id");
                                    IdentityState identity = ((AnalyticsRuntime) ((ServiceClient) this.third).owner).identityState;
                                    AnalyticsRuntime.verifyActive(identity);
                                    identity.instanceId.set(null);
                                    PersistedState preferences = ((AnalyticsRuntime) ((ServiceClient) this.third).owner).preferences;
                                    AnalyticsRuntime.verifyInitialized(preferences);
                                    preferences.instanceIdPref.store(null);
                                    reference.set(null);
                                }
                            } catch (RemoteException e) {
                                Logger logger = ((AnalyticsRuntime) ((ServiceClient) this.third).owner).logger;
                                AnalyticsRuntime.verifyComponent(logger);
                                logger.error.logArg("Failed to get app instance id", e);
                            }
                        } catch (Throwable e) {
                            // notify() runs on both the normal and the throwing path, so a waiting
                            // thread is woken even when the branch fails.
                            reference.notify();
                            throw e;
                        }
                        reference.notify();
                    }
                    return;
                }
                case 7: {
                    AppMetadata metadata = (AppMetadata) this.first;
                    L_2 receiver = (L_2) this.second;
                    ServiceClient client = (ServiceClient) this.third;
                    AnalyticsRuntime runtime = (AnalyticsRuntime) client.owner;
                    // Stays null unless the service returns an id, so the receiver gets null on
                    // denied consent, a missing service or a RemoteException.
                    String instanceId = null;
                    try {
                        PersistedState state = runtime.preferences;
                        AnalyticsRuntime.verifyInitialized(state);
                        // Same consent and caching rules as case 6, but the result goes to an L_2
                        // receiver instead of a shared reference.
                        if (!state.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            Logger logger = runtime.logger;
                            AnalyticsRuntime.verifyComponent(logger);
                            logger.info.log("Analytics storage consent denied; will not get app instance id");
                            IdentityState identity = runtime.identityState;
                            AnalyticsRuntime.verifyActive(identity);
                            identity.instanceId.set(null);
                            PersistedState preferences = runtime.preferences;
                            AnalyticsRuntime.verifyInitialized(preferences);
                            preferences.instanceIdPref.store(null);
                        } else {
                            RemoteService remoteService = client.service;
                            if (remoteService == null) {
                                Logger logger = runtime.logger;
                                AnalyticsRuntime.verifyComponent(logger);
                                logger.error.log("Failed to get app instance id");
                            } else {
                                instanceId = remoteService.getAppInstanceId(metadata);
                                if (instanceId != null) {
                                    IdentityState identity = runtime.identityState;
                                    AnalyticsRuntime.verifyActive(identity);
                                    identity.instanceId.set(instanceId);
                                    PersistedState preferences = runtime.preferences;
                                    AnalyticsRuntime.verifyInitialized(preferences);
                                    preferences.instanceIdPref.store(instanceId);
                                }
                                client.onCallSucceeded();
                            }
                        }
                    } catch (RemoteException e) {
                        Logger logger = runtime.logger;
                        AnalyticsRuntime.verifyComponent(logger);
                        logger.error.logArg("Failed to get app instance id", e);
                    } finally {
                        MeasurementUtils utils = runtime.utils;
                        AnalyticsRuntime.verifyInitialized(utils);
                        // Runs in finally so the receiver always gets an answer, including after a
                        // logged RemoteException.
                        utils.returnString(instanceId, receiver);
                    }
                    return;
                }
                case 8: {
                    AppMetadata metadata = (AppMetadata) this.first;
                    ServiceClient client = (ServiceClient) this.second;
                    RemoteService remoteService = client.service;
                    AnalyticsRuntime runtime = (AnalyticsRuntime) client.owner;
                    // A missing service or a RemoteException is only logged; the parameters are
                    // not retried or queued here.
                    if (remoteService == null) {
                        Logger logger = runtime.logger;
                        AnalyticsRuntime.verifyComponent(logger);
                        logger.error.log("Failed to send default event parameters to service");
                    } else {
                        try {
                            remoteService.setDefaultEventParameters((Bundle) this.third, metadata);
                        } catch (RemoteException e) {
                            Logger logger = runtime.logger;
                            AnalyticsRuntime.verifyComponent(logger);
                            logger.error.logArg("Failed to send default event parameters to service", e);
                        }
                    }
                    return;
                }
                case 9: {
                    JobCallback callback = (JobCallback) this.first;
                    ((Logger) this.second).verbose.log("AppMeasurementJobService processed last upload request.");
                    ((JobListener) callback.service).finishJob((JobParameters) this.third);
                    return;
                }
                case 10: {
                    ErrorLogger errorLogger = (ErrorLogger) this.first;
                    MeasurementUtils utils = errorLogger.engine.getUtils();
                    MeasurementEngine engine = errorLogger.engine;
                    engine.getClock().getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    Bundle parameters = (Bundle) this.third;
                    // Builds an _err event for the app id in second, with origin "auto", the
                    // bundle from third and the current wall-clock time, then processes it at
                    // once.
                    EventParcel event = utils.createEvent((String) this.second, "_err", parameters, "auto", currentTimeMillis, false);
                    Checks.checkNotNull(event);
                    engine.processEvent(event, (String) this.second);
                    return;
                }
                case 11: {
                    Object result = null;
                    try {
                        // Any Exception from the callable leaves the result null, and the consumer
                        // is still posted; only non-Exception throwables reach the outer rethrow.
                        result = ((ResultCallable) this.first).call();
                    } catch (Exception e) {
                    }
                    ResultConsumer consumer = (ResultConsumer) this.second;
                    DispatchTask task = new DispatchTask(consumer, result, 23, false);
                    ((Handler) this.third).post(task);
                    return;
                }
                case 12: {
                    MultiCallback animation = (MultiCallback) this.second;
                    // The animation is applied to the view before the animator starts.
                    ViewAnimations.apply((View) this.first, animation);
                    ((ValueAnimator) this.third).start();
                    return;
                }
                case 13:
                    // Skipped when SafeGuard.isDisabled(this) returns true; failures go to
                    // SafeGuard.handle instead of escaping run().
                    if (!SafeGuard.isDisabled(this)) {
                        try {
                            EventSender.send((Context) this.first, (String) this.second, (EventPayload) this.third);
                        } catch (Throwable e) {
                            SafeGuard.handle(e, this);
                        }
                    }
                    return;
                default: {
                    // Any type without its own branch runs the service's intent processing, with
                    // the intent in second and the task source in third.
                    Intent intent = (Intent) this.second;
                    TaskSource taskSource = (TaskSource) this.third;
                    ((EnhancedIntentService) this.first)._lambda$processIntent$0$com_google_firebase_messaging_EnhancedIntentService(intent, taskSource);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Passes every throwable on unchanged, checked ones included, without wrapping.
            throw sneakyThrow(thrown);
        }
    }
}
