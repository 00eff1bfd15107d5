/*
 * Callback shared by two jobs, told apart by the kind given to the constructor. Kind 23 is the
 * credential callback of a Google sign-in (first = GoogleSignInHelper): onResult takes the ID token
 * out of the credential response and onError takes the error, and both go to the helper's sign-in
 * callback. Kind 24 is the OkHttp callback of an image download (first = ImageSaver, second = the
 * URL): a 2xx body is saved to the gallery, anything else shows the save-failed toast. The last
 * constructor argument is not used.
 */
package art.a1.twa;

import auth.GoogleSignInHelper;

import credential.CredentialCallback;
import credential.CredentialResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class MultiCallback implements CredentialCallback, Callback {
    public final Object first;
    public final Object second;

    public MultiCallback(Object first, Object second, int kind, boolean unused) {
        this.first = first;
        this.second = second;
    }

    /** Delivers a credential error; anything that is not an Exception is wrapped in one. */
    @Override
    public void onError(Object error) {
        ResultCallback callback = ((GoogleSignInHelper) first).signInCallback;
        if (callback != null) {
            callback.onError(error instanceof Exception ? (Exception) error : new Exception(String.valueOf(error)));
        }
    }

    /** Delivers the Google ID token of a credential response; a null response (sign-out done) is ignored. */
    @Override
    public void onResult(Object response) {
        ResultCallback callback = ((GoogleSignInHelper) first).signInCallback;
        if (response == null || callback == null) {
            return;
        }
        CredentialResponse credential = (CredentialResponse) response;
        String idToken = CredentialResponse.TYPE_GOOGLE_ID_TOKEN.equals(credential.type)
                ? credential.data.getString(CredentialResponse.KEY_ID_TOKEN) : null;
        if (idToken != null) {
            callback.onSuccess(idToken);
        } else {
            callback.onError(new Exception("Unexpected credential type: " + credential.type));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try (response) {
            if (!response.isSuccessful()) {
                WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
                return;
            }
            byte[] bytes = response.body().bytes();
            ((ImageSaver) first).saveToGallery(ImageSaver.detectMimeType(bytes), bytes);
        }
    }
}
