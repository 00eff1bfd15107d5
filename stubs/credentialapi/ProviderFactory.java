// Stand-in for the Credential Manager's provider factory: the platform provider while available, else null.
package credentialapi;

import android.content.Context;

public class ProviderFactory {
    /** False makes the device offer no credential provider at all. */
    public static boolean available = true;
    private final Context context;

    public ProviderFactory(Context context) {
        this.context = context;
    }

    public CredentialProvider getBestAvailableProvider() {
        return available ? new FrameworkCredentialProvider(context) : null;
    }
}
