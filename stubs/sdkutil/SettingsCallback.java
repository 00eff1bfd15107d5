// Stand-in for the Facebook SDK's FetchedAppSettingsManager callback (compile-only).
package sdkutil;

public interface SettingsCallback {
    void onSuccess(FetchedSettings settings);
}
