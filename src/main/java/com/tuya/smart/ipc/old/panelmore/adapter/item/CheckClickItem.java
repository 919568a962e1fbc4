package com.tuya.smart.ipc.old.panelmore.adapter.item;

/**
 * A button row that can also show a flag.
 */
public class CheckClickItem extends ButtonMessageItem {
    public boolean showFlag;

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }
}
