/*
 * Told of a tap on a swipe menu item, through its bridge.
 */
package com.tuya.smart.uispecs.component.recyclerView.swipe;

import com.tuya.smart.common.light.SwipeMenuBridge;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
