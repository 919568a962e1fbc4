package com.tuya.smart.ipc.old.panelmore.adapter.item;

/**
 * A row of the old camera settings list: title, subtitle, place in its group, editable or not.
 */
public class NormaItem {
    public enum LOCATE {
        START, MIDDLE, END, SINGLE
    }

    public String title;
    public String subTitle;
    public LOCATE locate;
    public boolean editable;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setLocate(LOCATE locate) {
        this.locate = locate;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
