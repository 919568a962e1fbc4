package com.tuya.smart.common.light;

/**
 * Posted on the event bus when the members of a mesh group were changed.
 */
public class MeshGroupRefreshEvent {
}
