/*
 * Receives the Facebook deferred app link fetched on first launch (AnalyticsTask kind 13 ->
 * EventSender). With a link, DispatchTask kind 11 loads it on the UI thread; without one, the
 * default URL is loaded unless another path already loaded the first URL. Either way DelayedTask
 * then closes the Google deep-link window 1.5 s later.
 */
package analytics;

import android.util.Log;

import app.analytics.EventPayload;
import app.monitor.DispatchTask;

import applinks.LinkData;

import art.a1.twa.DelayedTask;
import art.a1.twa.MainActivity;

public final class DeferredLinkHandler implements EventPayload {
    private final long startTs;
    public final MainActivity owner;

    /** kind: only 3 (the first-launch deferred-link fetch) exists. */
    public DeferredLinkHandler(int kind, long startTs, MainActivity owner) {
        this.startTs = startTs;
        this.owner = owner;
    }

    @Override
    public void onDeferredAppLinkDataFetched(LinkData data) {
        MainActivity activity = owner;
        boolean hasLink = data != null && data.targetUri != null;
        Log.d("MainActivity", "[FB DeepLink] fetched hasLink=" + hasLink + " elapsed=" + (System.currentTimeMillis() - startTs) + "ms");
        if (hasLink) {
            activity.runOnUiThread(new DispatchTask(this, 11, data));
        } else if (!activity.firstLaunchUrlLoaded) {
            activity.loadDefaultUrl();
        }
        activity.runOnUiThread(new DelayedTask(this, 0));
    }
}
