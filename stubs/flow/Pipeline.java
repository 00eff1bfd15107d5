// Stand-in for an SDK-internal pipeline (compile-only).
package flow;

import tasks.TaskQueue;

public class Pipeline {
    public TaskQueue taskQueue;
}
