// Stand-in for a Firebase/Play-services measurement internal (message host).
package app.analytics;

import android.content.Context;

public interface MessageHost {
    Context getContext();

    MessageStore getStore();

    MessageRouter getRouter();

    MessageDispatcher getDispatcher();

    config.HostConfig getConfig();
}
