package com.tuya.smart.common.light;

/**
 * The app's texts from anywhere, in the language of the moment.
 */
public class StringResources {
    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }
}
