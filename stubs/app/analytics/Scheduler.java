// Stand-in for a Firebase/Play-services measurement internal (worker scheduler).
package app.analytics;

public class Scheduler {
    public void post(Runnable task) {}

    public void checkOnWorker() {}
}
