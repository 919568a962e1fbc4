/*
 * Reacts to stat dispatch results for its owner StatConfig. pdqppqb hands the owner's events and
 * report flag to DeviceStatUploader to store, then logs a failure. bdpdqbp logs success and
 * commits events through StatLogger when the uploader still has pending events.
 */
package com.tuya.smart.common.light;

import com.tencent.stat.StatDispatchCallback;

public class StatDispatchAdapter implements StatDispatchCallback {
    public final StatConfig owner;

    public StatDispatchAdapter(StatConfig statConfig) {
        this.owner = statConfig;
    }

    @Override
    public void pdqppqb() {
        DeviceStatUploader.getInstance().storeEvents(StatConfig.getEvents(this.owner), null, StatConfig.getReportFlag(this.owner), true);
        StatLogger.onDispatchFailed();
    }

    @Override
    public void bdpdqbp() {
        StatLogger.onDispatchSucceeded();
        if (DeviceStatUploader.getInstance().pendingEventCount > 0) {
            StatLogger.commitEvents(StatConfig.getContext(this.owner), -1);
        }
    }
}
