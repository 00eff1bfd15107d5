// Stand-in for the Facebook SDK's AccessTokenManager holder (compile-only).
package support;

import sdk.TokenManager;

public class ManagerProvider {
    private final TokenManager instance = new TokenManager();

    public TokenManager getInstance() {
        return instance;
    }
}
