/*
 * Serves as both result callbacks of the device-id lookup and hands the result to
 * WebAppInterface.handleDeviceIdResult, which caches the id and answers the page's callback (or its
 * fail callback when the result carries no id).
 */
package art.a1.twa;

import android.content.SharedPreferences;

import modules.ModuleHolder;

public final class DeviceIdResultHandler implements ConfigCallback {
    public final WebAppInterface owner;
    public final SharedPreferences prefs;
    public final String callbackFunction;
    public final String failCallbackFunction;

    public DeviceIdResultHandler(WebAppInterface owner, SharedPreferences prefs, String callbackFunction, String failCallbackFunction) {
        this.owner = owner;
        this.prefs = prefs;
        this.callbackFunction = callbackFunction;
        this.failCallbackFunction = failCallbackFunction;
    }

    @Override
    public Object invoke(Object result) {
        return owner.handleDeviceIdResult(prefs, callbackFunction, failCallbackFunction, (ModuleHolder) result);
    }
}
