/*
 * Gives the data-transport Clock SystemClock.elapsedRealtime, which counts deep sleep and is
 * unaffected by wall-clock changes.
 */
package com.tuya.smart.common.light;

import android.os.SystemClock;

import com.google.android.datatransport.runtime.time.Clock;

/** Returns time since boot. */
public class ElapsedRealtimeClock implements Clock {

    @Override
    public long getTime() {
        return SystemClock.elapsedRealtime();
    }

}
