/*
 * Settings list entry for renaming a device: it turns the stored name into a single button-message
 * row, labelled with the rename string and keyed by the item's id.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.camera.ui.old.R$string;
import com.tuya.smart.ipc.old.panelmore.adapter.item.CheckClickItem;
import com.tuya.smart.ipc.old.panelmore.adapter.item.IDisplayableItem;
import com.tuya.smart.ipc.old.panelmore.adapter.item.NormaItem;

import java.util.ArrayList;
import java.util.List;

public class RenameDeviceItemType extends BaseItemType {

    public String name;

    public RenameDeviceItemType(String name, int id) {
        super(id);
        this.name = name;
    }

    /**
     * Later calls to getDisplayableItemClassType show the new name; items already built keep the
     * old string.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        // A new list is built on each call, holding exactly one item.
        List<IDisplayableItem> items = new ArrayList<>();
        items.add(ItemFactory.createButtonMessageItem(getId(), context.getString(getNameResId()),
                name, NormaItem.LOCATE.START, CheckClickItem.CHECK_STATUS.NONE, true));
        return items;
    }

    @Override
    public int getNameResId() {
        return R$string.rename_device;
    }
}
