package com.tuya.smart.camera.base.func;

import android.content.Context;

import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.uiview.adapter.item.CheckClickItem;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One function of the camera settings page: shown when the camera supports it, as its rows.
 */
public abstract class DevFunc {
    public final int id;

    public DevFunc(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract int getNameResId();

    public abstract boolean isSupport();

    /** One row that opens the function's page. */
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> items = new ArrayList<>();
        items.add(DelegateUtil.generateCheckClickItem(id, context.getString(getNameResId()), "",
                NormaItem.LOCATE.MIDDLE, CheckClickItem.CHECK_STATUS.NONE, true));
        return items;
    }

    /** The row's name in page statistics. */
    public String dynamicTypeName() {
        return getClass().getSimpleName();
    }
}
