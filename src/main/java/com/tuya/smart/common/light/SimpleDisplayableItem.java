package com.tuya.smart.common.light;

/**
 * A row showing a name and a number.
 */
public class SimpleDisplayableItem {
    public final String name;
    public final int value;

    public SimpleDisplayableItem(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
