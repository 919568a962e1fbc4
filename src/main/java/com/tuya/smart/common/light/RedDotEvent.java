package com.tuya.smart.common.light;

/**
 * Posted on the SDK event bus when the personal centre's red dot changes.
 */
public class RedDotEvent {
    public final boolean redDot;

    public RedDotEvent(boolean redDot) {
        this.redDot = redDot;
    }
}
