package com.tuya.reactnativesweeper.bean;

/**
 * One cell of the sweeper's map, in map units, with the colour it is drawn in.
 */
public class PointInfo {
    public float x;
    public float y;
    public int color;

    public PointInfo(float x, float y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }
}
