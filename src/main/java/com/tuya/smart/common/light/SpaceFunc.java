/*
 * Adds a spacer to a device's function list. It always produces one SpaceItem under id 0 and name
 * resource 0.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.camera.base.func.DevFunc;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.SpaceItem;

import java.util.ArrayList;
import java.util.List;

public class SpaceFunc extends DevFunc {
    public SpaceFunc() {
        super(0);
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> list = new ArrayList<>();
        list.add(new SpaceItem());
        return list;
    }

    @Override
    public int getNameResId() {
        return 0;
    }
}
