/*
 * Wraps a thread pool whose work queue is supplied by the caller, so the caller can inspect and
 * reorder pending work.
 */
package com.ximalaya.ting.android.framework.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器，用来管理线程池。
 *
 */
public class TaskExecutor {
	private ThreadPoolExecutor pool;
	
	public TaskExecutor(BlockingQueue<Runnable> waitingQueue) {
		// One core thread, up to 10. A ThreadPoolExecutor only adds threads beyond the core when
		// the queue refuses work, so with the unbounded LinkedBlockingQueue that DownloadManager
		// passes in, tasks run one at a time in queue order.
		this.pool = new ThreadPoolExecutor(1, 10, 1L, TimeUnit.SECONDS, waitingQueue, new ThreadPoolExecutor.AbortPolicy());
	}
	
	/**
	 * Turns a rejection, for example after shutdown, into a false return instead of an exception.
	 */
	public synchronized boolean submit(Runnable task) {
		try {
			pool.execute(task);
			return true;
		} catch (RejectedExecutionException ex) {
			return false;
		}
	}

	public void shutdown() {
		pool.shutdown();
	}
	
}
