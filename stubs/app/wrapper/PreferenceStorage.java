// Stand-in for Google Sign-In's account Storage: its preferences file and lock.
package app.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PreferenceStorage {
    public final Lock lock = new ReentrantLock();
    public final SharedPreferences preferences;

    private PreferenceStorage(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * A new instance, with its own lock, comes back on each call, while Google Sign-In's Storage
     * hands out one shared instance.
     */
    public static PreferenceStorage getInstance(Context context) {
        return new PreferenceStorage(context);
    }

    public void loadAccount() {
    }

    public void loadOptions() {
    }
}
