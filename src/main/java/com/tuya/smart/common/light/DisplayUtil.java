package com.tuya.smart.common.light;

import android.content.Context;

public class DisplayUtil {

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
