package message.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息库的后台线程（收发消息、连接服务器）
 */
public class MessageThreadPoolManager {

	private static ExecutorService pool;

	public static synchronized ExecutorService getPool() {
		if (pool == null || pool.isShutdown()) {
			pool = Executors.newSingleThreadExecutor();
		}
		return pool;
	}

	public static void execute(Runnable task) {
		getPool().execute(task);
	}

	public static synchronized void release() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}
}
