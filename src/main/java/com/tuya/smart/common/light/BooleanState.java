/*
 * Mutable boolean holder whose isChecked reports the public checked field.
 */
package com.tuya.smart.common.light;

public final class BooleanState extends BooleanSource {

    public boolean checked;

    public BooleanState(boolean checked) {
        this.checked = checked;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }
}
