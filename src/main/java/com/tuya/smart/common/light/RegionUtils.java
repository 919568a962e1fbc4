package com.tuya.smart.common.light;

import android.content.Context;

/**
 * The app's build region values, from its string resources; "" when the app has none.
 */
public final class RegionUtils {

    private RegionUtils() {
    }

    public static String getString(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
