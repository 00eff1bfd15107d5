// Stand-in for the Play Install Referrer client: answers the referrer given as input, else FEATURE_NOT_SUPPORTED.
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    public static String referrer;

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Calls back within this call; the real client answers later, once its service connects.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(referrer != null
                ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails(referrer);
    }

    public void endConnection() {
    }
}
