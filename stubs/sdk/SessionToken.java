// Stand-in for the Facebook SDK's AccessToken (compile-only).
package sdk;

import java.util.Date;
import java.util.Set;

public class SessionToken {
    public final String token, applicationId, userId, domain;
    public final Set<String> permissions, declinedPermissions, expiredPermissions;
    public final Object source;
    public final Date expires, lastRefresh, dataAccessExpires;

    /**
     * Stores arguments unchecked; AccessToken rejects an empty token, app id or user id and
     * defaults null dates.
     */
    public SessionToken(String token, String applicationId, String userId, Set<String> permissions,
            Set<String> declinedPermissions, Set<String> expiredPermissions, Object source, Date expires,
            Date lastRefresh, Date dataAccessExpires, String domain) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions;
        this.declinedPermissions = declinedPermissions;
        this.expiredPermissions = expiredPermissions;
        this.source = source;
        this.expires = expires;
        this.lastRefresh = lastRefresh;
        this.dataAccessExpires = dataAccessExpires;
        this.domain = domain;
    }
}
