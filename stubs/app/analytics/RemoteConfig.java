// Stand-in for a Firebase/Play-services measurement internal (remote config).
package app.analytics;

import app.collection.LookupMap;

public class RemoteConfig {
    public LookupMap eesConfigs;
    public LookupMap eesRuntimes;

    public boolean isFeatureEnabled(String appId, Object flag) {
        return false;
    }
}
