package com.tuya.smart.common.light;

import java.util.PriorityQueue;

/**
 * Keeps the times at which data changed, in order, and schedules a tick for them no more often than
 * once an interval: onSchedule(time, time) for a change that may be shown at once, else
 * onSchedule(next tick time, time of the change).
 */
public abstract class TimedTicker {
    public final long interval;
    private final PriorityQueue<Long> timestamps = new PriorityQueue<>();
    private Long lastTick;

    public TimedTicker(long interval) {
        this.interval = interval;
    }

    public void addTimestamp(Long timestamp) {
        Long tick;
        synchronized (this) {
            timestamps.add(timestamp);
            if (lastTick == null || timestamp - lastTick >= interval) {
                tick = timestamp;
            } else {
                tick = lastTick + interval;
            }
            lastTick = tick;
        }
        onSchedule(tick, timestamp);
    }

    public synchronized Long peek() {
        return timestamps.peek();
    }

    public synchronized Long poll() {
        return timestamps.poll();
    }

    public abstract void onSchedule(Long last, Long now);
}
