/*
 * Abstract base for scrolling a view that sits at an index. Subclasses implement scroll dispatch,
 * fling, continued scrolling and state creation, and the base keeps the view, its position and a
 * ScrollState of offset, velocity and finished flag.
 */
package com.tuya.smart.common.light;

import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

public abstract class ScrollController {

    public int position;
    public View view;
    public ScrollState state;

    public ScrollController(int position, View view) {
        this.position = position;
        this.view = view;
        state = new ScrollState();
    }

    public abstract boolean dispatchScroll(int x, float offsetX);

    public abstract void fling(OverScroller scroller, int velocity, int extra);

    public abstract void continueScroll(OverScroller scroller, int randomNum, int duration);

    public abstract ScrollState createState(int left, int maxWidth);

    /**
     * Returns false for a plain view and for an empty group.
     */
    public boolean hasChildren() {
        return view instanceof ViewGroup &&
                ((ViewGroup) view).getChildCount() > 0;
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    public boolean isAtEdge(int left) {
        // The page's left edge is -width times position; with width 300 at position 2 it is -600,
        // so left 0 returns true, while position 0 or zero width gives 0 and false.
        int myLeft = -getView().getWidth() * getPosition();
        return left == 0 && myLeft != 0;
    }

    public static final class ScrollState {
        public int offset;
        public int velocity;
        public boolean finished;
    }

}
