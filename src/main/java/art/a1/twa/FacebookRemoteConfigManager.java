/*
 * Fetches the Facebook app id and client token ({"appId": ..., "clientToken": ...}) from the app's
 * server, initialises the Facebook SDK state with them and caches them. On a failure, a bad
 * answer or the time limit, it initialises from the cached values (when there are any) instead.
 * The callback is answered exactly once: fromRemote is true only for a fresh server answer.
 */
package art.a1.twa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import fbinit.FacebookInitCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import sdk.AppContextProvider;

public final class FacebookRemoteConfigManager {
    private static final String TAG = "FacebookRemoteConfig";
    /** Server answering the Facebook configuration JSON. */
    public static String configUrl = "https://a1.art/api/app/facebook/config";
    /**
     * One limit serves both as the fallback timer's delay and as OkHttp's whole-call timeout, so a
     * server that takes longer than 3000 ms is answered from the cache.
     */
    private static final long TIMEOUT_MS = 3000;

    private final MainActivity activity;
    private final SharedPreferences prefs;

    public FacebookRemoteConfigManager(MainActivity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("facebook_config", Context.MODE_PRIVATE);
    }

    public void fetchAndInit(FacebookInitCallback callback) {
        // Shared by the timer, onFailure and onResponse so that only the first of them initialises
        // the SDK and calls onComplete; compareAndSet lets exactly one path pass.
        AtomicBoolean answered = new AtomicBoolean();
        Runnable fallback = () -> {
            if (answered.compareAndSet(false, true)) {
                String appId = prefs.getString("app_id", null);
                // With nothing cached, the SDK is not initialised, but the callback still gets
                // false.
                if (appId != null) {
                    AppContextProvider.initialize(activity, appId, prefs.getString("client_token", null));
                }
                Log.w(TAG, "using cached config, appId=" + MainActivity.maskValue(appId));
                callback.onComplete(false);
            }
        };
        // Posted before the request so the fallback fires even if the call hangs. It is never
        // cancelled; after a successful answer its compareAndSet fails and it does nothing.
        new Handler(Looper.getMainLooper()).postDelayed(fallback, TIMEOUT_MS);
        try {
            OkHttpClient client = new OkHttpClient.Builder().callTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS).build();
            // onComplete runs on the main thread when the timer answers, but on an OkHttp thread
            // when the server answers or the call fails.
            client.newCall(new Request.Builder().url(configUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(TAG, "fetch failed: " + e);
                    fallback.run();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (response) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        JSONObject json = new JSONObject(response.body().string());
                        String appId = json.getString("appId");
                        String clientToken = json.getString("clientToken");
                        // The cache is written even when the timer has already answered, so a late
                        // answer still feeds the next launch's fallback.
                        prefs.edit().putString("app_id", appId).putString("client_token", clientToken).apply();
                        if (answered.compareAndSet(false, true)) {
                            AppContextProvider.initialize(activity, appId, clientToken);
                            callback.onComplete(true);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "bad config answer: " + e);
                        fallback.run();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad config url: " + configUrl);
            fallback.run();
        }
    }
}
