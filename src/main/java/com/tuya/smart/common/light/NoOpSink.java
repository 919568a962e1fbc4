package com.tuya.smart.common.light;

/**
 * All consume methods intentionally do nothing.
 */
public final class NoOpSink {
    /**
     * Each overload discards its argument and keeps no reference, so null is accepted.
     */
    public void consume(String text) {
    }

    public void consume(boolean bool) {
    }

    public void consume(int num) {
    }

    public void consume(int[] nums) {
    }
}
