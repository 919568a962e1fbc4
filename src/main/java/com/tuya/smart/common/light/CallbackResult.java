package com.tuya.smart.common.light;

/**
 * What a list's click callback answers: whether it handled the click.
 */
public enum CallbackResult {
    HANDLED, IGNORED
}
