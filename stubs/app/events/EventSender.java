// Stand-in for the Facebook SDK's deferred app-link fetch: answers the link a run or test puts in `deferredLink` (none by default).
package app.events;

import android.content.Context;
import android.net.Uri;

import app.analytics.EventPayload;
import applinks.LinkData;

public final class EventSender {
    public static volatile Uri deferredLink;

    public static void send(Context context, String appId, EventPayload payload) {
        Uri link = deferredLink;
        payload.onDeferredAppLinkDataFetched(link == null ? null : new LinkData(link));
    }
}
