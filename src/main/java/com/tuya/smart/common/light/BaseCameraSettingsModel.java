package com.tuya.smart.common.light;

import android.os.Bundle;

import com.tuya.smart.uispec.list.bean.IUIItemBean;

/**
 * Base of the rows of the settings lists: a row with a title, the id of its action, a tag and extras.
 */
public class BaseCameraSettingsModel implements IUIItemBean {
    private String title;
    private int id;
    private String tag;
    private Bundle extras;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
