/*
 * Completion of FacebookRemoteConfigManager.fetchAndInit: hands the outcome to FbInitTask on the
 * UI thread, with the time the fetch started.
 */
package fbinit;

import art.a1.twa.FbInitTask;
import art.a1.twa.MainActivity;

public final class FacebookInitCallback {
    public final MainActivity activity;
    public final long startTime;

    public FacebookInitCallback(MainActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    /** fromRemote: true when the configuration came from the server, false for the cached fallback. */
    public void onComplete(boolean fromRemote) {
        activity.runOnUiThread(new FbInitTask(activity, startTime, fromRemote));
    }
}
