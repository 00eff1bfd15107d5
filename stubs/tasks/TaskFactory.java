// Stand-in for Google Play services' Tasks.forResult.
package tasks;

import taskimpl.SimpleTask;

public class TaskFactory {
    public static SimpleTask completed(Object result) {
        SimpleTask task = new SimpleTask();
        task.result = result;
        return task;
    }
}
