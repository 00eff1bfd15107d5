// Stand-in for the device-fingerprint library's source: its fingerprint is Settings.Secure.ANDROID_ID.
package app.fingerprint;

import android.content.Context;
import android.provider.Settings;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Lazily reads Settings.Secure.ANDROID_ID as its value, sets its flag when that value is non-null,
 * and gives the version as text.
 */
public class DeviceIdSource {
    private final Context context;
    public final Lazy<Setting<String>> valueSetting;
    public final Lazy<Setting<Boolean>> flagSetting;
    public final Lazy<Setting<String>> textSetting;

    public DeviceIdSource(Context context, int version) {
        this.context = context;
        valueSetting = LazyKt.lazy(() -> new Setting<>(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        flagSetting = LazyKt.lazy(() -> new Setting<>(valueSetting.getValue().current != null));
        textSetting = LazyKt.lazyOf(new Setting<>(String.valueOf(version)));
    }

    public DeviceIdSource scope() {
        return this;
    }

    public Context context() {
        return context;
    }

    public static final class Setting<T> {
        public final T current;

        Setting(T current) {
            this.current = current;
        }
    }
}
