/*
 * Runnable that captures a StatReporter, an event list and a callback, so that the dispatch
 * happens later on whatever thread runs the task.
 */
package com.tuya.smart.common.light;

import com.tencent.stat.StatDispatchCallback;

import java.util.List;

public class DispatchTask implements Runnable {
    public final StatReporter dispatcher;
    public final List events;
    public final StatDispatchCallback callback;

    public DispatchTask(StatReporter dispatcher, List events, StatDispatchCallback callback) {
        this.dispatcher = dispatcher;
        this.events = events;
        this.callback = callback;
    }

    @Override
    public void run() {
        dispatcher.dispatch(events, callback);
    }
}
