package com.tuya.smart.common.light;

/**
 * A row showing a name, keyed by key.
 */
public class NamedItem {
    public final String name;
    public final String key;

    public NamedItem(String name, String key) {
        this.name = name;
        this.key = key;
    }
}
