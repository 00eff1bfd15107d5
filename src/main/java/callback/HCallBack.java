/*
 * Result handler of an analytics upload (BackgroundTask kind 0): logs whether the event's JSON
 * reached the endpoint. kind 6 is the analytics upload, the only kind the tree creates.
 */
package callback;

import android.util.Log;

import app.monitor.RequestCallback;

import org.json.JSONObject;

public final class HCallBack implements RequestCallback {
    public final JSONObject eventData;

    public HCallBack(int kind, JSONObject eventData) {
        this.eventData = eventData;
    }

    @Override
    public void onSuccess(String jsonData) {
        Log.d("AnalyticsManager", "埋点上报成功: " + eventData.optString("action") + " " + jsonData);
    }

    @Override
    public void onError(String jsonData) {
        // jsonData may be null when the request failed without a message.
        Log.e("AnalyticsManager", "埋点上报失败: " + eventData.optString("action") + " " + jsonData);
    }
}
