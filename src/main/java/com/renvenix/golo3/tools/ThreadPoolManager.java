package com.renvenix.golo3.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named thread pools: getInstance(name) gives the pool of that name (created on first use), whose
 * tasks run on background threads. cancelTaskThreads stops a pool's tasks, release stops all.
 */
public class ThreadPoolManager {

	private static final Map<String, ThreadPoolManager> pools = new HashMap<String, ThreadPoolManager>();

	private ExecutorService executor;


	public static synchronized ThreadPoolManager getInstance(String name) {
		ThreadPoolManager pool = pools.get(name);
		if (pool == null) {
			pool = new ThreadPoolManager();
			pools.put(name, pool);
		}
		return pool;
	}

	public synchronized void startTaskThread(Runnable task) {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
		executor.execute(task);
	}

	/** Stops the tasks of the named pool; with interrupt, running tasks are interrupted too. */
	public void cancelTaskThreads(String name, boolean interrupt) {
		ThreadPoolManager pool;
		synchronized (ThreadPoolManager.class) {
			pool = pools.remove(name);
		}
		if (pool != null) {
			pool.shutdown(interrupt);
		}
	}

	private synchronized void shutdown(boolean interrupt) {
		if (executor != null) {
			if (interrupt) {
				executor.shutdownNow();
			} else {
				executor.shutdown();
			}
			executor = null;
		}
	}

	/** Stops every pool (log out / exit). */
	public static void release() {
		Map<String, ThreadPoolManager> all;
		synchronized (ThreadPoolManager.class) {
			all = new HashMap<String, ThreadPoolManager>(pools);
			pools.clear();
		}
		for (ThreadPoolManager p : all.values()) {
			p.shutdown(true);
		}
	}
}
