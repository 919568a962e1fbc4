package com.tuya.smart.ipc.old.panelmore.adapter.item;

/**
 * A row with a button and a check state; the subtitle may be coloured.
 */
public class ButtonMessageItem extends NormaItem {
    public enum CHECK_STATUS {
        NONE, ON, OFF
    }

    public String buttonName;
    public CHECK_STATUS checkStatus;
    public boolean subtitleColor;

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public void setCheckStatus(CHECK_STATUS checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setSubtitleColor(boolean subtitleColor) {
        this.subtitleColor = subtitleColor;
    }
}
