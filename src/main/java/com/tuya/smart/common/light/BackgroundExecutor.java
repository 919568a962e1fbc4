/*
 * Holds three app-wide executors: a cached pool for general tasks, a single thread for tasks that
 * must run in order, and a scheduler used only to time delayed tasks. The static getters and the
 * instance methods share these same pools, so work sent through either lands on the same threads.
 */
package com.tuya.smart.common.light;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's pool for work off the main thread.
 */
public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();
    private static final ScheduledExecutorService SCHEDULED = Executors.newSingleThreadScheduledExecutor();
    private static final BackgroundExecutor DEFAULT = new BackgroundExecutor();

    private BackgroundExecutor() {
    }

    /**
     * Runs each task on the main thread.
     */
    public static Executor mainThread() {
        // Each call builds a Handler on the main looper and returns its post method as the
        // Executor, so tasks run on the main thread in the order they were posted.
        return new Handler(Looper.getMainLooper())::post;
    }

    public static ExecutorService get() {
        return EXECUTOR;
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static BackgroundExecutor getDefaultExecutor() {
        return DEFAULT;
    }

    /**
     * Runs the tasks one at a time, in the order given.
     */
    public static ExecutorService getSingleExecutor() {
        return SINGLE;
    }

    public void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public void executeDelayed(final Runnable task, long delayMs) {
        // The scheduler thread only waits out the delay and then hands the task to the cached
        // pool. A long task therefore does not hold up other delayed tasks: two tasks due at 100
        // ms both start near 100 ms.
        SCHEDULED.schedule(new Runnable() {
            @Override
            public void run() {
                EXECUTOR.execute(task);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
