/*
 * Ties each lighting toolbar icon to its drawable resource id, fixed when the constant is built
 * and read back through getResId.
 */
package com.tuya.smart.uispecs.component.toolbar;

import com.tuya.smart.uispecs.R;

public enum LightToolbarIcon {
    LIGHTING_ADD(R.drawable.uispecs_lighting_toolbar_add),
    LIGHTING_MANAGE(R.drawable.uispecs_lighting_toolbar_manage),
    LIGHTING_MORE(R.drawable.uispecs_lighting_toolbar_more);

    /**
     * Drawable id, final, so it never changes.
     */
    private final int resId;

    LightToolbarIcon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
