/*
 * Extends BaseFlagHolder, passing false to the parent constructor on creation.
 */
package com.tuya.smart.common.light;

public class FlagHolder extends BaseFlagHolder {
    protected FlagHolder() {
        super(false);
    }

    public int getStatusCode() {
        throw null;
    }
}
