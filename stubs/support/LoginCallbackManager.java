// Stand-in for the Facebook SDK's CallbackManager: turns the login activity's result into the registered callback's answer.
package support;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import helpers.ActivityResultHandler;

/*
 * Claims only REQUEST_CODE. Result extras: EXTRA_ERROR (String) -> onError(message); otherwise
 * RESULT_OK with EXTRA_ACCESS_TOKEN (String) -> onSuccess(token); RESULT_CANCELED -> onCancel();
 * anything else -> onError.
 */
public final class LoginCallbackManager implements ActivityResultHandler {
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    public LoginManager.Callback callback;

    @Override
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (callback == null) {
            return true;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (error != null) {
            callback.onError(error);
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onSuccess(token);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError("Login failed (resultCode=" + resultCode + ")");
        }
        return true;
    }
}
