package com.tuya.smart.common.light;

import android.view.View;

/**
 * A tapped swipe-menu item: its place in the menu, the row's adapter position, and the row.
 */
public class SwipeMenuBridge {
    private final View row;
    private final int menuPosition;
    private final int adapterPosition;

    public SwipeMenuBridge(View row, int menuPosition, int adapterPosition) {
        this.row = row;
        this.menuPosition = menuPosition;
        this.adapterPosition = adapterPosition;
    }

    public int getMenuPosition() {
        return menuPosition;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    /**
     * How far the row is swiped open, in pixels.
     */
    public int getOffsetLeft() {
        return row.getScrollX();
    }

    public void closeMenu() {
        row.scrollTo(0, 0);
    }
}
