package com.tuya.smart.common.light;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool for work off the main thread.
 */
public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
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
