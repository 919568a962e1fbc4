package com.tuya.smart.common.light;

import com.tuya.smart.familylist.ui.adapter.item.IHomeFuncItem;

/**
 * A family of the family list: its name, whether it is the current one, and its status (1: the
 * user is invited and has not joined yet).
 */
public class FamilyFuncItem implements IHomeFuncItem {
    private final long homeId;
    private final String title;
    private final boolean checked;
    private final int status;

    public FamilyFuncItem(long homeId, String title, boolean checked, int status) {
        this.homeId = homeId;
        this.title = title;
        this.checked = checked;
        this.status = status;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getStatus() {
        return status;
    }
}
