// Stand-in for the Facebook SDK's FacebookSdk state: app id, client token, context and executor, set by initialize().
package sdk;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppContextProvider {
    public static final AppContextProvider INSTANCE = new AppContextProvider();
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    private static volatile String applicationId;
    private static volatile String clientToken;
    private static volatile Context applicationContext;
    private static final Executor executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "fb-sdk");
        t.setDaemon(true);
        return t;
    });

    public static void initialize(Context context, String appId, String token) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
        clientToken = token;
        initialized.set(true);
    }

    /**
     * Gives null before initialize(), where the Facebook SDK throws.
     */
    public static String getApplicationId() {
        return applicationId;
    }

    public static String getClientToken() {
        return clientToken;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Always false here; the SDK reads a stored preference.
     */
    public static boolean limitEventUsage(Context context) {
        return false;
    }
}
