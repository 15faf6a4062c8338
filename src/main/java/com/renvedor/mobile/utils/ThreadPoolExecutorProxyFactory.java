/*
 * Builds one shared thread pool on the first call and hands back that same instance on every later
 * call. The method is synchronized so two threads making the first call cannot each build a pool.
 */
package com.renvedor.mobile.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands out the shared pool that runs background work (downloads, decoding) off the main thread.
 */
public class ThreadPoolExecutorProxyFactory {

    private static ExecutorService mNormalPoolExecutorProxy;

    public static synchronized ExecutorService getNormalPoolExecutorProxy() {
        if (mNormalPoolExecutorProxy == null) {
            // Five core and five maximum threads on an unbounded queue, so work beyond five
            // running tasks waits in the queue instead of adding threads or being rejected.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Core threads also stop after 30 s idle, so a quiet app keeps no pool threads alive.
            executor.allowCoreThreadTimeOut(true);
            mNormalPoolExecutorProxy = executor;
        }
        return mNormalPoolExecutorProxy;
    }
}
