// Stand-in for a Firebase/Play-services measurement internal (job service listener).
package app.analytics;

import android.app.job.JobParameters;

public interface JobListener {
    void finishJob(JobParameters params);
}
