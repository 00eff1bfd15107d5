/*
 * Facebook login callback registered with LoginManager in FbInitTask. Reports the outcome to the
 * page on the UI thread: the access token, a cancel, or the error message escaped for a JS
 * single-quoted string (as DispatchTask kind 12 does for Google sign-in).
 */
package auth;

import android.util.Log;

import art.a1.twa.MainActivity;

import com.facebook.login.LoginManager;

public final class LoginCallback implements LoginManager.Callback {
    public final MainActivity activity;

    public LoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String accessToken) {
        evaluate("javascript:handleAPPFacebookSignInCallback('" + accessToken + "')");
    }

    @Override
    public void onCancel() {
        evaluate("javascript:handleAPPFacebookSignInCancel()");
    }

    @Override
    public void onError(String message) {
        Log.w("MainActivity", "[FB Login] error: " + message);
        if (message == null || message.isEmpty()) {
            message = "Facebook sign-in failed";
        }
        String escaped = message
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
        evaluate("javascript:handleAPPFacebookSignInError('" + escaped + "')");
    }

    private void evaluate(String js) {
        activity.runOnUiThread(() -> activity.webView.evaluateJavascript(js, null));
    }
}
