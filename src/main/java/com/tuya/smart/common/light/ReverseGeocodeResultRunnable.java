/*
 * Hands a finished ReverseGeocodeTask's collected addresses to its listener; the task posts this
 * runnable to the UI thread.
 */
package com.tuya.smart.common.light;

public class ReverseGeocodeResultRunnable implements Runnable {
    public final ReverseGeocodeTask task;

    public ReverseGeocodeResultRunnable(ReverseGeocodeTask reverseGeocodeTask) {
        this.task = reverseGeocodeTask;
    }

    @Override
    public void run() {
        task.listener.onSearchResult(task.addresses);
    }
}
