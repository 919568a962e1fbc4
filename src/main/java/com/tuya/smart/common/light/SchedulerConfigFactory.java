/*
 * Returns the datatransport runtime's default SchedulerConfig for the given clock.
 */
package com.tuya.smart.common.light;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

public abstract class SchedulerConfigFactory {
    public static SchedulerConfig createConfig(Clock clock) {
        return SchedulerConfig.getDefault(clock);
    }
}
