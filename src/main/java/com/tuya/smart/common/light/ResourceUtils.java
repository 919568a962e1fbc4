package com.tuya.smart.common.light;

/**
 * The app's resources from anywhere.
 */
public class ResourceUtils {
    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }
}
