/*
 * The app's Getui push service: the push SDK hands it the client id once it has registered, and
 * the id is stored in the "Push" preferences as "cId", where triggerFetchCIdBinding reads it for
 * the page.
 */
package art.a1.twa;

import android.content.Context;

import com.igexin.sdk.GTIntentService;

public final class PushIntentService extends GTIntentService {
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        context.getSharedPreferences("Push", Context.MODE_PRIVATE).edit().putString("cId", clientid).apply();
    }
}
