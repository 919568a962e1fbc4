package com.tuya.smart.camera.uiview.adapter.item;

/**
 * A settings row that opens a page when clicked, with a check state.
 */
public class CheckClickItem extends NormaItem {
    public enum CHECK_STATUS {
        NONE, ON, OFF
    }

    public CHECK_STATUS checkStatus;
    public boolean clickable;
}
