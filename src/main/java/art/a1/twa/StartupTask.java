/*
 * Startup work run against MainActivity, chosen by mode. Mode 0 forwards a stored push cId to the
 * page; any other mode loads the URL resolved from the launch intent's data and then handles that
 * intent.
 */
package art.a1.twa;

import helpers.StringFormatter;

import android.content.Context;
import android.util.Log;

/**
 * 启动任务类
 */
public final class StartupTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public StartupTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 does nothing when no cId is stored in the "Push" preferences. Otherwise it
            // calls fetchCIdBinding with the id and the fixed string '60000'.
            case 0: {
                String cId = activity.getSharedPreferences("Push", Context.MODE_PRIVATE).getString("cId", null);
                if (cId != null) {
                    activity.webView.evaluateJavascript("javascript:fetchCIdBinding('" + cId + "','60000');", null);
                }
                return;
            }
            // getData may be null, and buildStartUrl receives it as is. The load is started before
            // sendPushFeedback runs.
            default: {
                String url = activity.buildStartUrl(activity.getIntent().getData());
                Log.d("MainActivity",
                        StringFormatter.of("[Web Load] urlToLoad=", url, " intentData=")
                                .append(MainActivity.describeIntentData(activity.getIntent())).toString());
                activity.webView.loadUrl(url);
                activity.sendPushFeedback(activity.getIntent());
                return;
            }
        }
    }
}
