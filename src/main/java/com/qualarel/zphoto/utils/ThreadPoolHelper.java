/*
 * Lazily created singleton wrapping one ThreadPoolExecutor, which submit and getExecutor rebuild
 * whenever it is missing or shut down.
 */
package com.qualarel.zphoto.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    private static ThreadPoolHelper helper = null;

    private ThreadPoolExecutor executor = null;

    private ThreadPoolHelper() {

    }

    private synchronized void checkExecutor() {

        if (executor == null || executor.isShutdown()) {
            // With an unbounded LinkedBlockingQueue, threads beyond the core size of 1 are never
            // created, so tasks run one at a time in submission order.
            executor = new ThreadPoolExecutor(1, 3, 0L, TimeUnit.
                    MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    public synchronized static ThreadPoolHelper getInstance() {
        if (helper == null) {
            helper = new ThreadPoolHelper();
        }

        return helper;
    }

    public void submit(Runnable task) {
        checkExecutor();
        executor.execute(task);
    }

    public Executor getExecutor() {
        checkExecutor();
        return executor;
    }

    /**
     * ThreadPoolExecutor.remove only drops tasks still waiting in the queue; a running task is
     * unaffected.
     */
    public void removeTask(Runnable task) {
        if (executor !=null && ! executor.isShutdown()) {
            executor.remove(task);
        }
    }
    
    /**
     * The next submit or getExecutor call after this creates a fresh executor.
     */
    public void shutdown() {
        if (executor !=null && ! executor.isShutdown())
            executor.shutdown();
    }

}
