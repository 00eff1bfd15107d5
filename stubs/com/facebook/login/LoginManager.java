// Stand-in for the Facebook SDK's LoginManager: starts the login screen for a result that support.LoginCallbackManager reads.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;

import helpers.ActivityResultHandler;
import support.LoginCallbackManager;

public final class LoginManager {
    /** Action of the login Intent started for result (nothing has to resolve it). */
    public static final String LOGIN_ACTION = "com.facebook.stand-in.LOGIN";
    private static final LoginManager instance = new LoginManager();

    /** The login outcome, as FacebookCallback<LoginResult> reports it. */
    public interface Callback {
        void onSuccess(String accessToken);

        void onCancel();

        void onError(String message);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(ActivityResultHandler callbackManager, Callback callback) {
        ((LoginCallbackManager) callbackManager).callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LoginCallbackManager.REQUEST_CODE);
    }
}
