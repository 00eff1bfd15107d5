// Stand-in for the Facebook SDK's AccessTokenManager (compile-only).
package sdk;

import java.util.concurrent.atomic.AtomicBoolean;

import support.ManagerProvider;

public class TokenManager {
    public static ManagerProvider holder = new ManagerProvider();
    public final AtomicBoolean refreshing = new AtomicBoolean(false);
    public SessionToken currentToken;

    /**
     * Ignores save; no caching or change broadcast.
     */
    public void setCurrentToken(SessionToken token, boolean save) {
        currentToken = token;
    }
}
