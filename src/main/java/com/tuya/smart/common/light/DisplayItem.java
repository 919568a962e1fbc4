/*
 * Plain list item holding an id and a display name set once in the constructor; updateValues
 * ignores its input and always reports false.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.ipc.old.panelmore.adapter.item.IDisplayableItem;

public class DisplayItem implements IDisplayableItem {
    public String itemId;
    public String itemName;

    public DisplayItem(String id, String name) {
        itemId = id;
        itemName = name;
    }

    public String getName() {
        return itemName;
    }

    @Override
    public String getId() {
        return itemId;
    }

    @Override
    public boolean updateValues(Object[] values) {
        return false;
    }
}
