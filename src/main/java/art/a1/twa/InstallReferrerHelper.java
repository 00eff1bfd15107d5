/*
 * Reads the Play install referrer. fetchReferrer connects to the install-referrer service; on an
 * answer it stores the referrer in prefs InstallReferrerPrefs/referrerUrl (which
 * WebAppInterface.getCachedReferrer reads) and passes it to the ReferrerCallback. Any other
 * response is only logged and the callback is not called.
 */
package art.a1.twa;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public final class InstallReferrerHelper {
    private static final String TAG = "InstallReferrerHelper";
    public final Activity activity;

    public InstallReferrerHelper(Activity activity) {
        this.activity = activity;
    }

    public void fetchReferrer(ReferrerCallback callback) {
        InstallReferrerClient client = InstallReferrerClient.newBuilder(activity).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        String referrer = client.getInstallReferrer().getInstallReferrer();
                        activity.getSharedPreferences("InstallReferrerPrefs", Context.MODE_PRIVATE)
                                .edit().putString("referrerUrl", referrer).apply();
                        callback.onReferrer(referrer);
                    } else {
                        Log.w(TAG, "Install referrer not available, response code: " + responseCode);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error reading install referrer", e);
                } finally {
                    client.endConnection();
                }
            }
        });
    }
}
