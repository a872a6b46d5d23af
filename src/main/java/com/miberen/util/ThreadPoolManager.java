/*
 * Process-wide runner for background tasks. The single instance creates a pool of three threads on
 * the first addTask, and further tasks queue until a thread is free.
 */
package com.miberen.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private ExecutorService service;

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public synchronized void addTask(Runnable task) {
		if (service == null) {
			service = Executors.newFixedThreadPool(3);
		}
		service.execute(task);
	}
}
