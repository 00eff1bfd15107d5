// Stand-in for a Firebase/Play-services measurement internal (job service callback).
package app.jobs;

import android.app.Service;

public class JobCallback {
    public Service service;
}
