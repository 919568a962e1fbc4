/*
 * Gradient description identified by an int key, holding the caller's color array and two
 * ColorStop entries.
 */
package com.tuya.smart.common.light;

public final class GradientSpec {

    public final int[] colors;
    public final ColorStop[] stops;
    public final int key;

    public GradientSpec(int key, int[] colors, int from, int to, int pos) {
        this.key = key;
        this.colors = colors;
        // Both stops share pos; for example, from 0, to 100 and pos 5 give the stops (0, 5) and
        // (100, 5).
        stops = new ColorStop[]{new ColorStop(from, pos),
                new ColorStop(to, pos)};
    }

    public ColorStop[] getStops() {
        return stops;
    }

    public int[] getColors() {
        return colors;
    }

    public int getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash use only key, so specs that share a key but differ in colors count
        // as equal in sets and maps.
        if (!(o instanceof GradientSpec)) {
            return false;
        }
        return key == ((GradientSpec) o).key;
    }

    @Override
    public int hashCode() {
        return key;
    }

}
