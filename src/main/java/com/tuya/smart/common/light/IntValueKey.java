/*
 * An immutable int wrapper with value equality and a matching hash; DEFAULT holds 0.
 */
package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

public final class IntValueKey {

    public static final IntValueKey DEFAULT = new IntValueKey(0);

    public final int value;

    public IntValueKey(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        // The class check rejects null and every other type, so a key never equals a raw Integer.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        IntValueKey other = (IntValueKey) obj;
        return value == other.value;
    }

    @Override
    public int hashCode() {
        // Equal keys share a value, so returning it keeps hashCode consistent with equals.
        return value;
    }
}
