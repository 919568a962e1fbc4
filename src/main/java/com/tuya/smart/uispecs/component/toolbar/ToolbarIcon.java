/*
 * Ties the voice and back icons to their drawables; BaseActivity passes getResId to the toolbar's
 * navigation icon.
 */
package com.tuya.smart.uispecs.component.toolbar;

import com.tuya.smart.uispecs.R;

public enum ToolbarIcon {
    VOICE(R.drawable.uispecs_toolbar_voice),
    BACK(R.drawable.uispecs_toolbar_back);

    private final int resId;

    ToolbarIcon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
