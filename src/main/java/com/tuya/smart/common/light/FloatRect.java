/*
 * Mutable rectangle with four float edges. equalsRect needs a non-null argument and compares each
 * edge with ==, so NaN edges never match and -0.0 matches 0.0.
 */
package com.tuya.smart.common.light;

public class FloatRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean equalsRect(FloatRect r) {
        if (this == r) return true;

        return left == r.left && top == r.top && right == r.right && bottom == r.bottom;
    }
}
