// Stand-in for the Credential Manager's GetCredentialResponse: the credential's type and data.
package credential;

import android.os.Bundle;

public class CredentialResponse {
    public static final String TYPE_GOOGLE_ID_TOKEN = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    public final String type;
    public final Bundle data;

    public CredentialResponse(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }
}
