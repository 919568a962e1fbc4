package com.tuya.smart.common.light;

import com.tuya.smart.uispec.list.bean.IUIItemBean;

/**
 * A blank gap between rows, its height in dp.
 */
public class EmptySpaceBean implements IUIItemBean {
    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
