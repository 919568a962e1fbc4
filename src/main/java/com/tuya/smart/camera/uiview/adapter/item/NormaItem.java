package com.tuya.smart.camera.uiview.adapter.item;

/**
 * A settings row with a title and subtitle, placed in its group (first, middle, last or alone).
 */
public class NormaItem implements IDisplayableItem<NormaItem> {
    public enum LOCATE {
        START, MIDDLE, END, SINGLE
    }

    public String id;
    public String title;
    public String subTitle;
    public LOCATE locate;

    @Override
    public String getId() {
        return id;
    }
}
