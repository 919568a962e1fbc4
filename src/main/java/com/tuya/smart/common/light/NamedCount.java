/*
 * Pairs a name with an integer count; the constructor sets both public fields.
 */
package com.tuya.smart.common.light;

public class NamedCount {
    public int count;
    public String name;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
