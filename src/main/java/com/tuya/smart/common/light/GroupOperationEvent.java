package com.tuya.smart.common.light;

/**
 * Posted on the SDK's event bus when a group is about to be dismissed or given up.
 */
public class GroupOperationEvent {
}
