// Stand-in for a Firebase/Play-services measurement internal (network response task).
package app.analytics;

import java.io.IOException;
import java.util.Map;

public class ResponseTask implements Runnable {
    public ResponseTask(AnalyticsTask task, int code, IOException e, byte[] body, Map headers) {}

    @Override
    public void run() {}
}
