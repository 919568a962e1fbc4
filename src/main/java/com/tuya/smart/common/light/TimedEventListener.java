/*
 * Adapter with empty start, pause, stop, finish and reset callbacks, so subclasses override only
 * the ones they need.
 */
package com.tuya.smart.common.light;

public abstract class TimedEventListener {
    public void onStart(long currentTimestamp) {
    }

    public void onPause(long currentTimestamp) {
    }

    public void onStop(long currentTimestamp) {
    }

    public void onFinish(long currentTimestamp) {
    }

    public void onReset() {
    }
}
