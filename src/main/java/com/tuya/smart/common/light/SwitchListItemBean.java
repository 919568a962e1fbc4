/*
 * Plain mutable row state; checked is a stored flag, and setChecked does not touch checkedView.
 */
package com.tuya.smart.common.light;

import android.widget.CompoundButton;

import com.tuya.smart.uispec.list.bean.IUIItemBean;

/**
 * A titled switch row; the switch last toggled is kept with it.
 */
public class SwitchListItemBean implements IUIItemBean {
    private String title;
    private boolean checked;
    /**
     * Holds a live view, so the bean keeps that button and its context reachable for as long as
     * the bean lives.
     */
    private CompoundButton checkedView;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CompoundButton getCheckedView() {
        return checkedView;
    }

    public void setCheckedView(CompoundButton checkedView) {
        this.checkedView = checkedView;
    }
}
