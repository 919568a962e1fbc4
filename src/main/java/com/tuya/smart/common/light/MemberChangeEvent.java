package com.tuya.smart.common.light;

/**
 * The members of a home changed; posted on the SDK's event bus.
 */
public class MemberChangeEvent {
}
