// Stand-in for a Firebase/Play-services measurement internal (runnable that hands a result to its consumer).
package app.dispatch;

import app.concurrent.ResultConsumer;

public class DispatchTask implements Runnable {
    public DispatchTask(ResultConsumer consumer, Object result, int kind, boolean flag) {}

    @Override
    public void run() {}
}
