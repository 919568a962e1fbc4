package com.tuya.smart.common.light;

/**
 * Runs use cases on the app's background pool.
 */
public class UseCaseThreadPoolScheduler {
    public void execute(Runnable runnable) {
        BackgroundExecutor.getExecutor().execute(runnable);
    }
}
