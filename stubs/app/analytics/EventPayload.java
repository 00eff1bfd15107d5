// Stand-in for the Facebook SDK's deferred app-link completion handler (AppLinkData.CompletionHandler).
package app.analytics;

import applinks.LinkData;

public interface EventPayload {
    void onDeferredAppLinkDataFetched(LinkData data);
}
