/*
 * Holds two executors, created eagerly: a single-thread pool that runs tasks one at a time in
 * submission order, and a cached pool that runs them concurrently. A holder class creates one
 * shared instance the first time getInstance is called.
 */
package com.app.baseframework.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    /**
     * The JVM initialises this nested class only on first access, so the instance is created
     * lazily without explicit locking.
     */
    private static class ThreadPoolManagerHolder {
        public static final ThreadPoolManager mInstance = new ThreadPoolManager();
    }

    private ExecutorService mThreadPoolSingle = null;
    private ExecutorService mThreadPoolMutip = null;

    public ThreadPoolManager() {
        mThreadPoolSingle = Executors.newFixedThreadPool(1);// 单个线程
        if (mThreadPoolMutip == null) {
            mThreadPoolMutip = Executors.newCachedThreadPool();// 可多条线程并发
        }
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.mInstance;
    }

    /**
     * 提交线程池
     *
     * @param runnable 线程
     * @param isSingle 是否单线程
     */
    public void handlerRunnable(Runnable runnable, boolean isSingle) {
        // isSingle true queues the task behind earlier single-pool tasks; false may run it in
        // parallel on a new or reused thread.
        if (isSingle)
            mThreadPoolSingle.submit(runnable);
        else
            mThreadPoolMutip.submit(runnable);
    }

    public void destory() {
        if (mThreadPoolSingle != null && !mThreadPoolSingle.isShutdown()) {
            // shutdownNow interrupts running tasks and drops queued ones.
            mThreadPoolSingle.shutdownNow();
            mThreadPoolSingle = null;
        }
        if (mThreadPoolMutip != null && !mThreadPoolMutip.isShutdown()) {
            mThreadPoolMutip.shutdownNow();
            mThreadPoolMutip = null;
        }
    }

    public ExecutorService getThreadPool(boolean isSingle) {
        return isSingle ? mThreadPoolSingle : mThreadPoolMutip;
    }
}
