/*
 * Delivers an asynchronous string result to the page through WebAppInterface. Kind 8, the only
 * kind the tree creates, answers getGoogleAdId: AdIdFetcher hands over the ad id ("" when none or
 * tracking is limited) on the main looper, and dispatchGoogleAdIdCallback calls the page function.
 */
package app.callbacks;

import app.monitor.ResultCallback;

import art.a1.twa.WebAppInterface;

public final class ActiveSubscriptionCallback implements ResultCallback {
    public final WebAppInterface webAppInterface;
    public final String callbackFunction;

    public ActiveSubscriptionCallback(WebAppInterface webAppInterface, int kind, String callbackFunction) {
        this.webAppInterface = webAppInterface;
        this.callbackFunction = callbackFunction;
    }

    @Override
    public void onResult(String value) {
        webAppInterface.dispatchGoogleAdIdCallback(callbackFunction, value);
    }
}
