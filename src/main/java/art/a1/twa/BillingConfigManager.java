/*
 * Holds the product IDs that BillingManager queries ({"subscriptionIds": [...],
 * "oneTimeProductIds": [...]}). The constructor loads the configuration cached in
 * SharedPreferences; fetchConfigFromBackend gets a fresh one from configUrl, caches it and answers
 * onSuccess. On any failure it answers onFailure and the cached (or empty) IDs stay. Both answers
 * are posted to the main thread, where BillingManager's other billing callbacks run.
 */
package art.a1.twa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BillingConfigManager {
    private static final String TAG = "BillingConfigManager";
    /** Server answering the billing configuration JSON. */
    public static String configUrl = "https://a1.art/api/app/billing/config";

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile BillingConfig config;

    public interface ConfigCallback {
        void onSuccess(BillingConfig config);

        void onFailure(String error);
    }

    /** The configuration as the server sends it; a missing list counts as empty. */
    public static class BillingConfig {
        public String[] subscriptionIds;
        public String[] oneTimeProductIds;
    }

    public BillingConfigManager(Activity activity) {
        prefs = activity.getSharedPreferences("billing_config", Context.MODE_PRIVATE);
        BillingConfig cached = null;
        try {
            cached = new Gson().fromJson(prefs.getString("config", null), BillingConfig.class);
        } catch (RuntimeException e) {
            Log.w(TAG, "cached config unreadable: " + e);
        }
        config = cached != null ? cached : new BillingConfig();
    }

    public void fetchConfigFromBackend(ConfigCallback callback) {
        try {
            new OkHttpClient().newCall(new Request.Builder().url(configUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(callback, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (response) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        String body = response.body().string();
                        BillingConfig fetched = new Gson().fromJson(body, BillingConfig.class);
                        if (fetched == null) {
                            throw new IOException("empty config");
                        }
                        prefs.edit().putString("config", body).apply();
                        config = fetched;
                        mainHandler.post(() -> callback.onSuccess(fetched));
                    } catch (IOException | RuntimeException e) {
                        fail(callback, e.toString());
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            fail(callback, "bad config url: " + configUrl);
        }
    }

    private void fail(ConfigCallback callback, String error) {
        Log.w(TAG, "config fetch failed: " + error);
        mainHandler.post(() -> callback.onFailure(error));
    }

    public String[] getSubscriptionIds() {
        return config.subscriptionIds != null ? config.subscriptionIds : new String[0];
    }

    public String[] getOneTimeProductIds() {
        return config.oneTimeProductIds != null ? config.oneTimeProductIds : new String[0];
    }

    public boolean isSubscription(String productId) {
        return productId != null && Arrays.asList(getSubscriptionIds()).contains(productId);
    }
}
