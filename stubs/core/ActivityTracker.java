// Stand-in for an SDK's activity tracker: counts started activities and stamps the last change.
package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static ActivityTracker instance;
    public int counter;
    public long timestamp;

    @Override
    public void onActivityStarted(Activity activity) {
        counter++;
        timestamp = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        counter--;
        timestamp = System.currentTimeMillis();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
