/*
 * Lazily built singleton holding two executors, each created on first use and rebuilt if it was
 * shut down. A single thread runs database tasks one at a time in submission order, and a cached
 * pool runs other and network tasks. Every task runs at the requested thread priority, and its
 * thread gets the old priority back afterwards. All threads are daemons.
 */
package com.obsavik.mobilelib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Two background executors: one thread for database work, so writes keep their order, and a
 * pool for other work. The priority is the thread priority the task runs at.
 */
public class ThreadTask {
	private static ThreadTask instance;
	private ExecutorService dbExecutor;
	private ExecutorService otherExecutor;

	public static synchronized ThreadTask getInstance() {
		if (instance == null) {
			instance = new ThreadTask();
		}
		return instance;
	}

	private static ThreadFactory factory(final String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	private synchronized ExecutorService db() {
		// After shutDownAll the next submission builds a new executor, so a shutdown is not final.
		if (dbExecutor == null || dbExecutor.isShutdown()) {
			dbExecutor = Executors.newSingleThreadExecutor(factory("ThreadTask-db"));
		}
		return dbExecutor;
	}

	private synchronized ExecutorService other() {
		if (otherExecutor == null || otherExecutor.isShutdown()) {
			otherExecutor = Executors.newCachedThreadPool(factory("ThreadTask-other"));
		}
		return otherExecutor;
	}

	private static Runnable withPriority(final Runnable runnable, final int priority) {
		return () -> {
			Thread t = Thread.currentThread();
			int old = t.getPriority();
			// The priority is clamped to 1..10, so 20 becomes 10 and 0 becomes 1.
			t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
			try {
				runnable.run();
			} finally {
				// Restored because pool threads are reused by later tasks.
				t.setPriority(old);
			}
		};
	}

	public void executorDBThread(Runnable runnable, int priority) {
		db().execute(withPriority(runnable, priority));
	}

	public void executorOtherThread(Runnable runnable, int priority) {
		other().execute(withPriority(runnable, priority));
	}

	/** Network work shares the pool of other work. */
	public void executorNetThread(Runnable runnable, int priority) {
		executorOtherThread(runnable, priority);
	}

	/**
	 * shutdown lets queued tasks finish but rejects new ones on that executor until the next call
	 * rebuilds it.
	 */
	public synchronized void shutDownAll() {
		if (dbExecutor != null) dbExecutor.shutdown();
		if (otherExecutor != null) otherExecutor.shutdown();
	}
}
