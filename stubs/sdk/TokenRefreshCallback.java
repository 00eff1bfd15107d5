// Stand-in for the Facebook SDK's token-refresh state (compile-only).
package sdk;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import refresh.RefreshResult;

public class TokenRefreshCallback {
    public SessionToken token;
    public RefreshResult result;
    public AtomicBoolean permissionsFetched;
    public Set<String> permissions, declinedPermissions, expiredPermissions;
    public TokenManager manager;
}
