package com.tuya.smart.common.light;

import androidx.lifecycle.Lifecycle;

public final class LifecycleEventMapper {
    // Case indices for switching over lifecycle events
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

    static {
        // Only these three events get cases 1 to 3. Every other event stays 0 and falls to the
        // switch's default.
        $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_PAUSE.ordinal()] = 2;
        $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_DESTROY.ordinal()] = 3;
    }
}
