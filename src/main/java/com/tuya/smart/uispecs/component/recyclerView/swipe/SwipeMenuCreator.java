package com.tuya.smart.uispecs.component.recyclerView.swipe;

import com.tuya.smart.common.light.SwipeMenu;

/**
 * Fills the swipe menus of a row of the given view type.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
