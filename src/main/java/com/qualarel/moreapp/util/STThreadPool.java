package com.qualarel.moreapp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for small background jobs (uploads, click logs, data requests).
 */
public class STThreadPool {

	private static final int THREAD_COUNT = 3;
	private static STThreadPool sInstance;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);

	private STThreadPool() {
	}

	public static synchronized STThreadPool getInstance() {
		if (sInstance == null) {
			sInstance = new STThreadPool();
		}
		return sInstance;
	}

	public void addTask(Runnable task) {
		mExecutor.execute(task);
	}
}
