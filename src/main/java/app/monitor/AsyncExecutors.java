/*
 * A cached thread pool shared by the whole process; it creates threads on demand and reuses idle
 * ones.
 */
package app.monitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享的可缓存线程池 (CachedThreadPool)，用于在非主线程执行任务
 */
public abstract class AsyncExecutors
{
	public static final ExecutorService executor = Executors.newCachedThreadPool();

}
