/*
 * Static helpers that rotate an int's bits left and box an int into an Integer.
 */
package com.tuya.smart.common.light;

public class BitRotate {
    public static int rotateLeft(int value, int distance) {
        return Integer.rotateLeft(value, distance);
    }

    public static Integer box(int value) {
        return value;
    }
}
