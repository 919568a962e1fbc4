/*
 * Declares an int accessor whose body throws instead of returning a value.
 */
package com.tuya.smart.common.light;

public class ValueHolder {


    public int getValue() {
        throw null;
    }
}
