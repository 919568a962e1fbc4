package com.tuya.smart.common.light;

/**
 * Hands use cases to the scheduler it was made with.
 */
public class UseCaseHandler {
    public final UseCaseThreadPoolScheduler scheduler;

    public UseCaseHandler(UseCaseThreadPoolScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static UseCaseHandler get(UseCaseThreadPoolScheduler scheduler) {
        return new UseCaseHandler(scheduler);
    }
}
