/*
 * Static factories that each create a new list item per call and fill in its title, subtitle and
 * display options from the arguments, so a caller gets a ready item in one expression.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.ipc.old.panelmore.adapter.item.ButtonMessageItem;
import com.tuya.smart.ipc.old.panelmore.adapter.item.CheckClickItem;
import com.tuya.smart.ipc.old.panelmore.adapter.item.NormaItem;

public final class ItemFactory {

    /**
     * Sets title, subtitle, button name, location, check status and the subtitle colour flag.
     * createCheckClickItem sets the same fields on a CheckClickItem.
     */
    public static ButtonMessageItem createButtonMessageItem(String title, String subTitle, String buttonName,
            NormaItem.LOCATE locate, ButtonMessageItem.CHECK_STATUS status, boolean subtitleColor) {
        ButtonMessageItem item=new ButtonMessageItem();
        item.setTitle(title);
        item.setSubTitle(subTitle);
        item.setButtonName(buttonName);
        item.setLocate(locate);
        item.setCheckStatus(status);
        item.setSubtitleColor(subtitleColor);
        return item;
    }

    /**
     * Only title and subtitle are set, and every other field keeps its default.
     */
    public static SimpleItem createSimpleItem(String title, String subTitle) {
        SimpleItem item=new SimpleItem();
        item.setTitle(title);
        item.setSubTitle(subTitle);
        return item;
    }
    /**
     * Like createSimpleItem, plus a location and the editable flag.
     */
    public static LocatedItem createLocatedItem(String title, String subTitle,
                                                NormaItem.LOCATE locate, boolean isEditable) {
        LocatedItem item=new LocatedItem();
        item.setTitle(title);
        item.setSubTitle(subTitle);
        item.setLocate(locate);
        item.setEditable(isEditable);
        return item;
    }
    public static NamedItem createNamedItem(String name, String key) {
        return new NamedItem(name,key);
    }

    /**
     * The status text is stored as the item's subtitle.
     */
    public static LocatedToggleItem createLocatedToggleItem(String title, String status,
                                                            NormaItem.LOCATE locate, boolean isEditable) {
        LocatedToggleItem item=new LocatedToggleItem();
        item.setTitle(title);
        item.setSubTitle(status);
        item.setLocate(locate);
        item.setEditable(isEditable);
        return item;
    }
    public static CheckClickItem createCheckClickItem(String title, String subTitle,
                                                      String buttonName, NormaItem.LOCATE locate,
                                                      CheckClickItem.CHECK_STATUS status, boolean subtitleColor) {
        CheckClickItem item=new CheckClickItem();
        item.setTitle(title);
        item.setSubTitle(subTitle);
        item.setButtonName(buttonName);
        item.setLocate(locate);
        item.setCheckStatus(status);
        item.setSubtitleColor(subtitleColor);
        return item;
    }

    /**
     * Same as createCheckClickItem, but also sets showFlag.
     */
    public static CheckClickItem createCheckClickItemWithFlag(String title, String subTitle,
                                                              String buttonName, NormaItem.LOCATE locate,
                                                              CheckClickItem.CHECK_STATUS status, boolean subtitleColor, boolean showFlag) {
        CheckClickItem item=new CheckClickItem();
        item.setTitle(title);
        item.setSubTitle(subTitle);
        item.setButtonName(buttonName);
        item.setLocate(locate);
        item.setCheckStatus(status);
        item.setSubtitleColor(subtitleColor);
        item.setShowFlag(showFlag);
        return item;
    }

    /**
     * Wraps a name and a string value in a DisplayItem. createIntItem does the same for an int
     * value in a SimpleDisplayableItem.
     */
    public static DisplayItem createPairItem(String name, String value) {
        return new DisplayItem(name, value);
    }

    public static SimpleDisplayableItem createIntItem(String name, int value) {
        return new SimpleDisplayableItem(name, value);
    }
}
