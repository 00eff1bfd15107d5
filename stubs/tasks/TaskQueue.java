// Stand-in for a Facebook SDK work queue (compile-only): runs what it is given.
package tasks;

public class TaskQueue {
    public void submit(Runnable task) {
        task.run();
    }
}
