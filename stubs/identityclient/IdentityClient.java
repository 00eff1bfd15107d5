// Stand-in for Google Identity's SignInClient: reads the credential a sign-in activity returned.
package identityclient;

import android.content.Context;
import android.content.Intent;

import identity.ClientOptions;

public class IdentityClient {
    public IdentityClient(Context context, ClientOptions options) {
    }

    public Object credentialFromIntent(Intent data) {
        return null;
    }
}
