package com.tuya.smart.common.light;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one side's swipe menu of a list row.
 */
public class SwipeMenu {
    private final List<ItemBuilder> items = new ArrayList<>();

    public void addMenuItem(ItemBuilder item) {
        items.add(item);
    }

    public List<ItemBuilder> getMenuItems() {
        return items;
    }
}
