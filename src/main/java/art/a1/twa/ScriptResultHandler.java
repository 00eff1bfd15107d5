/*
 * Result callback of BackgroundTask kind 2's evaluateJavascript: logs the script's result with
 * the data it was run for.
 */
package art.a1.twa;

import android.util.Log;
import android.webkit.ValueCallback;

public final class ScriptResultHandler implements ValueCallback<String> {
    public final String data;

    public ScriptResultHandler(ScriptRunner runner, String data) {
        this.data = data;
    }

    @Override
    public void onReceiveValue(String value) {
        Log.d("WebAppInterface", "Script result for " + data + ": " + value);
    }
}
