package com.tuya.smart.common.light;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool for work off the main thread.
 */
public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    /**
     * Runs each task on the main thread.
     */
    public static Executor mainThread() {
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
}
