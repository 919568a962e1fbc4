package com.tuya.smart.android.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: a pool for requests that wait, and one thread for work that must keep its order.
 */
public class TuyaExecutor {
    private static final TuyaExecutor INSTANCE = new TuyaExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ExecutorService single = Executors.newSingleThreadExecutor();

    public static TuyaExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void executeSingleThread(Runnable runnable) {
        single.execute(runnable);
    }

    /**
     * Runs the work on the pool, or on the calling thread when the pool refuses it.
     */
    public void excutorCallerRunsPolicy(Runnable runnable) {
        try {
            pool.execute(runnable);
        } catch (java.util.concurrent.RejectedExecutionException e) {
            runnable.run();
        }
    }
}
