/*
 * Packages one piece of deferred work as a Runnable: the int kind picks a branch in run, and the
 * two Object slots carry that branch's arguments, which are cast back to the types that branch
 * expects. Callers build an instance with a kind and its payload, then give it to a Handler or an
 * executor. Some branches post further work themselves: kind 0 posts a kind-1 task to the main
 * looper. The branches cover ad-ID lookup and delivery, WebView JavaScript callbacks, token
 * refresh after a request batch, install-event reporting and completion hooks for task runners.
 * All three fields are final and set once in a constructor.
 */
package app.monitor;

import common.ErrorDetails;
import helpers.StringFormatter;

import analytics.DeferredLinkHandler;

import sdk.ApiRequest;
import sdk.ApiResponse;
import sdk.AppContextProvider;
import sdk.LogCategory;
import sdk.RequestBatch;
import sdk.RequestFactory;
import sdk.ResponseCallback;
import sdk.SdkException;
import sdk.SessionToken;
import sdk.TokenManager;
import sdk.TokenRefreshCallback;

import support.ManagerProvider;

import refresh.RefreshResult;

import adid.AdIdClient;
import adid.AdIdInfo;

import font.FontCallback;

import guard.SafeGuard;

import lang.ObjectHolder;

import ui.LifecycleHost;

import applinks.LinkData;

import app.wrapper.MultiAdapter;

import credential.CredentialCallback;
import credential.CredentialResponse;

import credentialerrors.CredentialException;

import signin.ActivityResultHandler;

import tasks.SerialRunner;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.DispatchQueue;

import art.a1.twa.DownloadCallback;
import art.a1.twa.MainActivity;
import art.a1.twa.PurchaseCallback;
import art.a1.twa.WebAppInterface;

import com.android.billingclient.api.BillingResult;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.SessionEventsState;
import com.facebook.appevents.aam.MetadataViewObserver;
import com.facebook.appevents.codeless.CodelessLoggingEventListener;
import com.facebook.appevents.codeless.ViewIndexer;
import com.facebook.appevents.codeless.ViewIndexer$schedule$indexingTask$1;
import com.facebook.appevents.internal.AppEventsLoggerUtility;
import com.facebook.login.widget.LoginButton;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import sdkutil.AttributionIds;
import sdkutil.EventLog;
import sdkutil.FetchedSettings;
import sdkutil.Identifiers;
import sdkutil.SettingsCallback;
import sdkutil.TaskQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按 kind 选择执行逻辑的 Runnable，把各种回调封装成可投递到主线程或线程池的任务
 */
public final class DispatchTask
    implements Runnable
{
    /**
     * Selects the branch in run. Any value without its own case falls through to the default
     * branch, so it must be paired with a DownloadCallback and a TaskQueue.
     */
    public final int kind;

    /**
     * Its meaning depends on kind; it is usually the receiver or owner, such as a callback,
     * context or handler. A wrong type for the kind shows up as a ClassCastException in run, not
     * at construction.
     */
    public final Object second;

    /**
     * The payload that goes with second for the chosen kind, such as the value being delivered or
     * the runnable to run.
     */
    public final Object first;

    /**
     * Builds a kind-1 task, which hands second to first as a string result on whichever thread
     * runs the task. AdIdFetcher and kind 0 both use it to reach the main looper.
     */
    public DispatchTask ( ResultCallback first, String second )
    {
        kind = 1;
        this.first = first;
        this.second = second;
    }

    /**
     * The parameter order puts second before kind and first after it. For example, new
     * DispatchTask(ctx, 0, cb) stores ctx in second and cb in first.
     */
    public DispatchTask ( Object second, int kind, Object first )
    {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }


    @Override
    public final void run ( )
    {
        // Shared default. Kind 0 leaves it empty when no ad ID is obtained, and kind 1 overwrites
        // it with the delivered value.
        String result = "";
        switch ( kind )
        {
            // Hands the fetched settings to the callback's onSuccess on the thread that runs this
            // task.
            case 28:
                ( ( SettingsCallback ) second ).onSuccess ( ( FetchedSettings ) first );
                break;
            case 27:
            {
                Runnable runnable = ( Runnable ) first;
                SerialRunner serialRunner = ( SerialRunner ) second;
                try
                {
                    runnable.run ( );
                } finally
                {
                    // The release is in finally so the SerialRunner is freed even when the
                    // runnable throws; otherwise work waiting on it would never start.
                    serialRunner.release ( );
                }
                break;
            }
            case 26:
            {
                ActivityResultHandler handler = ( ActivityResultHandler ) second;
                CredentialException e = ( CredentialException ) first;
                handler.getCallback ( ).onError ( e );
                break;
            }
            case 25:
            {
                ActivityResultHandler handler = ( ActivityResultHandler ) second;
                ObjectHolder errorHolder = ( ObjectHolder ) first;
                // The held value is unwrapped from the ObjectHolder before it is passed on.
                handler.getCallback ( ).onError ( errorHolder.value );
                break;
            }
            case 24:
            {
                ActivityResultHandler handler = ( ActivityResultHandler ) second;
                CredentialResponse response = ( CredentialResponse ) first;
                handler.getCallback ( ).onResult ( response );
                break;
            }
            case 23:
            {
                CredentialCallback callback = ( CredentialCallback ) second;
                callback.onError ( first );
                break;
            }
            case 22:
            {
                CredentialCallback callback = ( CredentialCallback ) second;
                Exception e2 = ( Exception ) first;
                String message = e2.getMessage ( );
                if ( message != null )
                {
                    message = message.toString ( );
                }
                // The exception's message may be null, and it is wrapped in ErrorDetails either
                // way before being passed on.
                ErrorDetails errorDetails = new ErrorDetails ( message );
                callback.onError ( errorDetails );
                break;
            }
            case 21:
                LoginButton.h ( ( String ) second, ( LoginButton ) first );
                break;
            case 20:
            {
                FetchedSettings data = ( FetchedSettings ) first;
                LoginButton loginButton = ( LoginButton ) second;
                LoginButton.f ( loginButton, data );
                break;
            }
            case 19:
            {
                String fbInstanceId = ( String ) second;
                ViewIndexer viewIndexer19 = ( ViewIndexer ) first;
                ViewIndexer.a ( fbInstanceId, viewIndexer19 );
                break;
            }
            case 18:
            {
                TimerTask indexingTask18 = ( ViewIndexer$schedule$indexingTask$1 ) first;
                ViewIndexer viewIndexer = ( ViewIndexer ) second;
                ViewIndexer.b ( viewIndexer, indexingTask18 );
                break;
            }
            case 17:
            {
                String eventName = ( String ) second;
                Bundle parameters = ( Bundle ) first;
                CodelessLoggingEventListener.a ( parameters, eventName );
                break;
            }
            case 16:
            {
                AppEventsLoggerImpl appEventsLoggerImpl = ( AppEventsLoggerImpl ) first;
                Context context16 = ( Context ) second;
                AppEventsLoggerImpl.Companion.b ( context16, appEventsLoggerImpl );
                break;
            }
            case 15:
            {
                SessionEventsState state = ( SessionEventsState ) first;
                AccessTokenAppIdPair accessTokenAppId = ( AccessTokenAppIdPair ) second;
                AppEventQueue.a ( accessTokenAppId, state );
                break;
            }
            case 14:
            {
                AppEvent event14 = ( AppEvent ) first;
                AccessTokenAppIdPair accessTokenAppId14 = ( AccessTokenAppIdPair ) second;
                AppEventQueue.d ( accessTokenAppId14, event14 );
                break;
            }
            case 13:
            {
                String idToken = ( String ) first;
                MultiAdapter adapter = ( MultiAdapter ) second;
                MainActivity activity = ( MainActivity ) adapter.target;
                // Calls the page's handleAPPGoogleSignInCallback with the token. The null callback
                // discards the script's return value.
                activity.webView.evaluateJavascript ( "javascript:handleAPPGoogleSignInCallback('" + idToken + "')", null );
                break;
            }
            case 12:
            {
                Exception e = ( Exception ) first;
                MultiAdapter adapter = ( MultiAdapter ) second;
                String errorMessage = e.getMessage ( );
                MainActivity activity = ( MainActivity ) adapter.target;
                // A null or empty message gets a fixed fallback so the error call always has text.
                // The fallback does not contain cancelled, so it always takes the error path.
                if ( errorMessage == null || errorMessage.isEmpty ( ) )
                {
                    errorMessage = "Google sign-in failed";
                }
                // Any message containing the lowercase substring cancelled is treated as a user
                // cancel and calls the cancel handler with no argument. The check is
                // case-sensitive, so a message containing only Cancelled goes to the error path.
                if ( errorMessage.contains ( "cancelled" ) )
                {
                    activity.webView.evaluateJavascript ( "javascript:handleAPPGoogleSignInCancel()", null );
                } else
                {
                    // 转义后放入 JS 单引号字符串
                    String escapedError = errorMessage
                                              .replace ( "\\", "\\\\" )
                                              .replace ( "'", "\\'" )
                                              .replace ( "\n", "\\n" )
                                              .replace ( "\r", "\\r" );
                    // Backslashes are doubled before quotes are escaped, so the backslashes added
                    // for quotes are not doubled again. For example, it's becomes it\'s and a\b
                    // becomes a\\b.
                    activity.webView.evaluateJavascript ( "javascript:handleAPPGoogleSignInError('" + escapedError + "')", null );
                }
                break;
            }
            case 11:
            {
                DeferredLinkHandler linkHandler = ( DeferredLinkHandler ) second;
                LinkData linkData = ( LinkData ) first;
                String url;
                // targetUri is cast to Uri, so the LinkData must carry an android.net.Uri there.
                Uri fbDeepLinkUri = ( Uri ) linkData.targetUri;
                MainActivity activity = linkHandler.owner;
                url = activity.buildStartUrl ( fbDeepLinkUri );
                Log.i ( "MainActivity", "[FB DeepLink] 首次启动，直接加载深度链接 URL: " + url );
                // The resolved URL is given to loadUrl first, and only then is the activity's
                // current intent handled.
                activity.webView.loadUrl ( url );
                activity.sendPushFeedback ( activity.getIntent ( ) );
                break;
            }
            case 10:
            {
                BillingResult result10 = ( BillingResult ) first;
                PurchaseCallback purchaseCallback = ( PurchaseCallback ) second;
                // 转义后放入 JS 单引号字符串
                String escapedResult = result10.toString ( )
                                           .replace ( "\\", "\\\\" )
                                           .replace ( "'", "\\'" )
                                           .replace ( "\n", "\\n" )
                                           .replace ( "\r", "\\r" );
                String jsCode;
                // The BillingResult text, escaped the same way as in kind 12, becomes the third
                // argument of handleSentryCaptureError, after two fixed label strings.
                jsCode = StringFormatter.concat ( "javascript:handleSentryCaptureError('支付', '未知支付失败', '",
                                           escapedResult,
                                           "')" );
                purchaseCallback.activity.webView.evaluateJavascript ( jsCode, null );
                break;
            }
            case 9:
            {
                WebAppInterface apiInterface9 = ( WebAppInterface ) second;
                String jsCode9 = ( String ) first;
                // The caller supplies the complete script text. The null callback means no result
                // comes back to Java.
                apiInterface9.webView.evaluateJavascript ( jsCode9, null );
                break;
            }
            case 8:
            {
                DispatchQueue dispatchQueue8 = ( DispatchQueue ) second;
                Runnable runnable8 = ( Runnable ) first;
                DispatchQueue.a ( dispatchQueue8, runnable8 );
                break;
            }
            case 7:
            {
                LifecycleHost activity7 = ( androidx.activity.o_2 ) second;
                androidx.activity.OnBackPressedDispatcher backDispatcher = ( androidx.activity.OnBackPressedDispatcher ) first;
                androidx.activity.h_2 lifecycleObserver7 = new androidx.activity.h_2 ( backDispatcher, 0, activity7 );
                activity7.lifecycle.addObserver ( lifecycleObserver7 );
                break;
            }
            case 6:
            {
                View container6 = ( View ) second;
                MetadataViewObserver observer6 = ( MetadataViewObserver ) first;
                MetadataViewObserver.a ( container6, observer6 );
                break;
            }
            case 5:
            {
                RequestBatch request = ( RequestBatch ) first;
                ArrayList pairs = ( ArrayList ) second;
                // First delivers each stored ApiResponse to its paired ResponseCallback in list
                // order, before any token-refresh work starts.
                for ( Pair pair : ( ArrayList<Pair> ) pairs )
                {
                    ResponseCallback responseCallback = ( ResponseCallback ) pair.first;
                    responseCallback.onResponse ( ( ApiResponse ) pair.second );
                }
                // Then handles each TokenRefreshCallback registered on the batch. Every iteration
                // clears the manager's refreshing flag in finally, even when it leaves early
                // through continue.
                for ( TokenRefreshCallback callback : ( ArrayList<TokenRefreshCallback> ) request.callbacks )
                {
                    SessionToken oldToken = callback.token;
                    RefreshResult response = callback.result;
                    AtomicBoolean permissionsFetched = callback.permissionsFetched;
                    Set permissions = callback.permissions;
                    Set declinedPermissions = callback.declinedPermissions;
                    Set expiredPermissions = callback.expiredPermissions;
                    TokenManager accessTokenManager = callback.manager;
                    AtomicBoolean refreshing = accessTokenManager.refreshing;
                    String accessToken = response.accessToken;
                    int expiresAt = response.expiresAt;
                    Long dataAccessExpiresAt = response.dataAccessExpiresAt;
                    String domain = response.domain;
                    try
                    {
                        ManagerProvider provider = TokenManager.holder;
                        SessionToken currentToken = provider.getInstance ( ).currentToken;
                        // With no current token there is nothing to refresh. The continue still
                        // runs the finally below.
                        if ( currentToken == null )
                        {
                            continue;
                        }
                        SessionToken latestToken = provider.getInstance ( ).currentToken;
                        String currentUserId = null;
                        if ( latestToken != null )
                        {
                            currentUserId = latestToken.userId;
                        }
                        // When this does not hold, the current token is left as it is and only the
                        // refreshing flag is cleared.
                        if ( Objects.equals ( currentUserId, oldToken.userId ) )
                        {
                            boolean hasFetchedPermissions = permissionsFetched.get ( );
                            // Nothing new to apply: there is no new token string, expiresAt is 0
                            // and no permissions were fetched, so the old token stays.
                            if ( accessToken == null && expiresAt == 0 && !hasFetchedPermissions )
                                continue;
                            Date expirationTime = oldToken.expires;
                            // Expiry precedence: a nonzero expiresAt (epoch seconds) wins;
                            // otherwise a nonzero expiresIn (seconds from now) is used; otherwise
                            // the old expiry is kept. For example, expiresAt 0 with expiresIn 3600
                            // gives now plus 3,600,000 ms.
                            if ( response.expiresAt == 0 )
                            {
                                if ( response.expiresIn != 0 )
                                {
                                    long now = new Date ( ).getTime ( );
                                    expirationTime = new Date ( now + ( long ) response.expiresIn * 1000 );
                                }
                            } else
                            {
                                // The value is cast to long before it is multiplied by 1000. An
                                // int product would overflow for epoch seconds: 1,700,000,000 ×
                                // 1000 is far beyond the int range.
                                expirationTime = new Date ( ( long ) response.expiresAt * 1000 );
                            }
                            accessToken = accessToken == null ? oldToken.token : accessToken;
                            // The permission sets from the callback are used only when
                            // permissionsFetched is true; otherwise all three come from the old
                            // token.
                            permissions = hasFetchedPermissions ? permissions : oldToken.permissions;
                            declinedPermissions = hasFetchedPermissions ? declinedPermissions : oldToken.declinedPermissions;
                            expiredPermissions = hasFetchedPermissions ? expiredPermissions : oldToken.expiredPermissions;
                            Date currentTime = new Date ( );
                            // dataAccessExpiresAt is also in epoch seconds and is converted to ms.
                            // A null keeps the old token's value, just as a null domain does on
                            // the next line.
                            Date dataAccessExpirationTime = dataAccessExpiresAt != null ? new Date ( dataAccessExpiresAt.longValue ( ) * 1000 ) : oldToken.dataAccessExpires;
                            domain = domain == null ? oldToken.domain : domain;
                            // The token string, expiry, permission sets, data-access expiry and
                            // domain may be new. applicationId, userId and source always come from
                            // the old token, and the Date taken just above is passed in as well.
                            SessionToken refreshedToken = new SessionToken ( accessToken, oldToken.applicationId, oldToken.userId, permissions, declinedPermissions, expiredPermissions, oldToken.source, expirationTime, currentTime, dataAccessExpirationTime, domain );
                            TokenManager.holder.getInstance ( ).setCurrentToken ( refreshedToken, true );
                        }
                    } finally
                    {
                        // Cleared for every callback, so the manager stops being marked as
                        // refreshing whether the callback applied a token, skipped or threw.
                        refreshing.set ( false );
                    }
                }
                break;
            }
            case 4:
            {
                Context context4 = ( Context ) second;
                String appId = ( String ) first;
                AppContextProvider sdkInstance = AppContextProvider.INSTANCE;
                // When the guard reports this feature disabled, the whole install report is
                // skipped.
                if ( SafeGuard.isDisabled ( sdkInstance ) )
                    break;
                try
                {
                    AttributionIds attributionIds = ( Identifiers.fetch ( context4 ) );
                    String prefsName = "com.facebook.sdk.attributionTracking";
                    SharedPreferences sharedPreferences = context4.getSharedPreferences ( prefsName, Context.MODE_PRIVATE );
                    // Per-app key: the last ping time is stored under appId followed by ping, and
                    // 0 means no ping has been recorded.
                    String pingKey = appId.concat ( "ping" );
                    long lastPingTime = sharedPreferences.getLong ( pingKey, 0 );
                    JSONObject publishParams = null;
                    try
                    {
                        AppEventsLogger.Companion companion = AppEventsLogger.Companion;
                        String anonymousAppDeviceGUID = ( companion.getAnonymousAppDeviceGUID ( context4 ) );
                        AppEventsLoggerUtility.GraphAPIActivityType mobileInstallEvent = AppEventsLoggerUtility.GraphAPIActivityType.MOBILE_INSTALL_EVENT;
                        publishParams = ( AppEventsLoggerUtility.getJSONObjectForGraphAPICall ( mobileInstallEvent, attributionIds, anonymousAppDeviceGUID, AppContextProvider.limitEventUsage ( context4 ), context4 ) );
                    } catch ( JSONException exception1 )
                    {
                        // A JSONException while building the parameters is rethrown as
                        // SdkException.
                        throw new SdkException ( "An error occurred while publishing install.", exception1 );
                    }
                    String installReferrerCompany = AppEventsLoggerImpl.Companion_2.getInstallReferrer ( );
                    if ( installReferrerCompany != null )
                    {
                        // The install_referrer field is added only when a referrer is known.
                        publishParams.put ( "install_referrer", installReferrerCompany );
                    }
                    Object[] objects = new Object[1];
                    objects[0] = appId;
                    // Builds the path appId/activities; for example, appId 123 gives
                    // 123/activities.
                    String format = String.format ( "%s/activities", Arrays.copyOf ( objects, 1 ) );
                    ApiRequest installRequest = RequestFactory.post ( null, format, publishParams, null );
                    // The && short-circuits, so execute is called only when the stored time is 0.
                    // A send counts as success only when the response carries no error.
                    // 只有首次上报时才真正发出请求
                    boolean b = lastPingTime == 0 && installRequest.execute ( ).error == null;
                    if ( b )
                    {
                        SharedPreferences.Editor edit = sharedPreferences.edit ( );
                        // Storing the current time makes every later run skip the request. A
                        // failed request stores nothing, so the next run tries again.
                        edit.putLong ( pingKey, System.currentTimeMillis ( ) );
                        edit.apply ( );
                        String type = "V0.B";
                        String message = "MOBILE_APP_INSTALL has been logged";
                        EventLog.log ( LogCategory.APP_EVENTS, type, message );
                    }
                } catch ( Exception ignored )
                {
                } catch ( Throwable throwable )
                {
                    // Throwables that are not Exceptions go to SafeGuard.handle. Exceptions end
                    // the branch quietly through the empty catch above.
                    SafeGuard.handle ( throwable, sdkInstance );
                }
                break;
            }
            case 3:
            {
                JobParameters jobParams = ( JobParameters ) first;
                JobInfoSchedulerService service = ( JobInfoSchedulerService ) second;
                // false tells the JobService that this job needs no reschedule.
                service.jobFinished ( jobParams, false );
                break;
            }
            case 2:
            {
                Typeface typeface = ( Typeface ) first;
                FontCallback fontCallback = ( FontCallback ) second;
                fontCallback.onFontLoaded ( typeface );
                break;
            }
            case 1:
                result = ( String ) second;
                // A null result is delivered as an empty string, so onResult never receives null
                // from this branch.
                if ( result == null )
                {
                    result = "";
                }
                ( ( ResultCallback ) first ).onResult ( result );
                break;
            case 0:
            {
                Context context = ( Context ) second;
                try
                {
                    // AdIdFetcher submits this kind to its single-thread executor, so the lookup
                    // runs off the main thread.
                    AdIdInfo adIdInfo = ( AdIdClient.getInfo ( context ) );
                    // An ID is used and cached only when limit-tracking is off and the ID is
                    // non-empty; otherwise result stays empty.
                    if ( !adIdInfo.limitTracking )
                    {
                        String id = adIdInfo.id;
                        if ( id != null && !id.isEmpty ( ) )
                        {
                            result = id;
                            // Uses the same prefs file and key that AdIdFetcher reads, so later
                            // fetches answer from the cache without this lookup.
                            SharedPreferences sharedPreferences = context.getApplicationContext ( ).getSharedPreferences ( "google_ad_id_prefs", Context.MODE_PRIVATE );
                            sharedPreferences.edit ( ).putString ( "google_ad_id", id ).apply ( );
                        }
                    }
                } catch ( Exception e )
                {
                    String tag = "GoogleAdIdManager";
                    String message = "Failed to fetch Google Ad ID";
                    // A failed lookup is only logged. The callback is still posted below, with an
                    // empty string.
                    Log.w ( tag, message, e );
                }
                ResultCallback resultCallback = ( ResultCallback ) first;
                Handler mainHandler = new Handler ( Looper.getMainLooper ( ) );
                DispatchTask resultTask = new DispatchTask ( resultCallback, result );
                // Re-posts the result to the main looper as a kind-1 task, so the callback always
                // runs on the main thread whether or not an ID was found.
                mainHandler.post ( resultTask );
                break;
            }
            default:
            {
                // Every kind without a case lands here. The finally hands node back to the queue
                // even when the task throws, so the queue is never left waiting on it.
                DownloadCallback node = ( DownloadCallback ) second;
                TaskQueue queue = ( TaskQueue ) first;
                try
                {
                    ( ( Runnable ) node.fileName ).run ( );
                } finally
                {
                    queue.finish ( node );
                }
                break;
            }
        }
    }
}
