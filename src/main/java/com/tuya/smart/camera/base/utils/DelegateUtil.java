/*
 * Builds one CheckClickItem from its arguments. The int id is turned into a string, so 5 becomes
 * "5", and the other arguments are copied as given.
 */
package com.tuya.smart.camera.base.utils;

import com.tuya.smart.camera.uiview.adapter.item.CheckClickItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;

/**
 * Builds the rows of the camera settings list.
 */
public final class DelegateUtil {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private DelegateUtil() {
    }

    public static CheckClickItem generateCheckClickItem(int id, String title, String subTitle, NormaItem.LOCATE locate,
                                                        CheckClickItem.CHECK_STATUS status, boolean clickable) {
        CheckClickItem item = new CheckClickItem();
        item.id = String.valueOf(id);
        item.title = title;
        item.subTitle = subTitle;
        item.locate = locate;
        item.checkStatus = status;
        item.clickable = clickable;
        return item;
    }
}
