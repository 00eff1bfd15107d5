// Stand-in for the Facebook SDK's AccessTokenManager.RefreshResult (compile-only).
package refresh;

public class RefreshResult {
    public String accessToken;
    public int expiresAt;
    public Long dataAccessExpiresAt;
    public String domain;
    public int expiresIn;
}
