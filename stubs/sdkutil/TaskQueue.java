// Stand-in for the Facebook SDK's WorkQueue (compile-only; DownloadCallback doubles as its node).
package sdkutil;

import art.a1.twa.DownloadCallback;

public class TaskQueue {
    public void finish(DownloadCallback node) {
    }
}
