package com.tuya.sdk.config.utils;

public class StringUtils {
    /** Null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
