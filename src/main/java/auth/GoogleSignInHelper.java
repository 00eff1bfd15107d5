/*
 * Holds the state of one Google sign-in: the activity that started it and the callback that gets
 * the ID token or the error. MainActivity sets signInCallback when a sign-in starts and clears it
 * after a legacy sign-in result.
 */
package auth;

import art.a1.twa.MainActivity;
import art.a1.twa.ResultCallback;

public final class GoogleSignInHelper {
    public final MainActivity activity;
    public ResultCallback signInCallback;

    public GoogleSignInHelper(MainActivity activity) {
        this.activity = activity;
    }
}
