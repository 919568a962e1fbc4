/*
 * Holds one grid cell's pixel bounds and image, answers hit tests and gives centre points for
 * drawing lines. It also keeps the image's background in step with the cell's state.
 */
package com.tuya.smart.common.light;

import android.widget.ImageView;

import com.tuya.smart.personal_gesture_password.R;

/**
 * One cell of the gesture-password grid: its bounds, its image and its number (1 to 9).
 */
public class GesturePoint {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_ERROR = 2;

    public final int leftX;
    public final int rightX;
    public final int topY;
    public final int bottomY;
    public final ImageView image;
    public final int num;
    private int pointState = STATE_NORMAL;

    public GesturePoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int num) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.image = image;
        this.num = num;
    }

    public int getCenterX() {
        // Integer division rounds down: a left of 0 and a right of 101 give 50.
        return (leftX + rightX) / 2;
    }

    public int getCenterY() {
        return (topY + bottomY) / 2;
    }

    public boolean contains(float x, float y) {
        // The left and top edges count as inside and the right and bottom edges as outside, so a
        // point on a shared edge hits only one cell.
        return x >= leftX && x < rightX && y >= topY && y < bottomY;
    }

    public int getPointState() {
        return pointState;
    }

    public void setPointState(int state) {
        pointState = state;
        // Any state other than selected or error shows the normal background.
        image.setBackgroundResource(state == STATE_SELECTED ? R.drawable.personal_gesture_selected
                : state == STATE_ERROR ? R.drawable.personal_gesture_error : R.drawable.personal_gesture_normal);
    }
}
