/*
 * Observer that hands each pushed item to the given scheduler and delivers it to the downstream
 * observer from there.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.asynclib.rx.Observer;
import com.tuya.smart.asynclib.schedulers.Scheduler;

public class ScheduledObserver<T> implements Observer<T> {

    public Observer<T> downstream;
    public Scheduler scheduler;

    public ScheduledObserver(Observer<T> downstream, Scheduler scheduler) {
        this.downstream = downstream;
        this.scheduler = scheduler;
    }

    @Override
    public void push(final T item) {
        // Each push becomes a separate task, so the order of delivery depends on the scheduler.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                downstream.push(item);
            }
        });
    }
}
