/*
 * Half-open float interval (min, max]: contains rejects min itself and accepts max, so (0, 1)
 * holds 1 but not 0.
 */
package com.tuya.smart.common.light;

public final class FloatRange2 {
    public float max;
    public float min;

    public FloatRange2(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(float f) {
        return f > this.min && f <= this.max;
    }
}
