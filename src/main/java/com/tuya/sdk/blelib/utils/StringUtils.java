/*
 * Blank checks where null, empty and whitespace-only text all count as blank.
 */
package com.tuya.sdk.blelib.utils;

/**
 * Text checks.
 */
public class StringUtils {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
