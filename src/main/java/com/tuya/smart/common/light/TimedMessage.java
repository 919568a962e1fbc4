/*
 * A message carrying a mutable timestamp that passes 1 to the MessageBase constructor.
 */
package com.tuya.smart.common.light;

public final class TimedMessage extends MessageBase {
    public long timestamp;

    public TimedMessage() {
        super(1);
    }
}
