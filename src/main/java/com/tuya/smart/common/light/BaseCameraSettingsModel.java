package com.tuya.smart.common.light;

import com.tuya.smart.uispec.list.bean.IUIItemBean;

/**
 * Base of the rows of the settings lists: a row with a title.
 */
public class BaseCameraSettingsModel implements IUIItemBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
