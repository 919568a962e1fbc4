/*
 * Runs tasks immediately or after a delay on one shared scheduled thread pool with one thread per
 * available processor.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.asynclib.schedulers.CustomThreadFactory;
import com.tuya.smart.asynclib.schedulers.Scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ComputationScheduler implements Scheduler {
    /**
     * The pool is created with the instance, and its threads come from CustomThreadFactory under
     * the "ComputationThread" name.
     */
    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(),new CustomThreadFactory("ComputationThread", 10));


    public ScheduledExecutorService getExecutor(){
        return executor;
    }
    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void schedule(Runnable runnable,long delay) {
        // The delay is read as milliseconds, so 1000 runs the task about one second later.
        executor.schedule(runnable,delay, TimeUnit.MILLISECONDS);
    }
}
