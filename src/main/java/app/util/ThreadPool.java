/*
 * Runs submitted tasks on one shared fixed pool of two threads; any further tasks wait in the
 * pool's queue.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	private static int poolSize = 2;
	private static ExecutorService executor = null;

	static {
		initExecutor();
	}

	private static void initExecutor() {
		if (null == executor) {
			executor = Executors.newFixedThreadPool(poolSize);
		}
	}

	public static void execute(Runnable runnable) {
		initExecutor();
		executor.execute(runnable);
	}

}
