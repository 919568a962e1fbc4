/*
 * Holds one settings row's item type, sort order, title and default value on top of
 * BaseCameraSettingsModel, with the title overrides reading and writing this class's own field.
 */
package com.tuya.smart.common.light;

public class SettingItemInfo extends BaseCameraSettingsModel {
    public int itemType;
    public int sortOrder;
    public String title;
    public int defaultValue;

    public int getItemType() {
        return itemType;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getDefaultValue() {
        return defaultValue;
    }
}
