package com.tuya.smart.common.light;

/**
 * Mesh product categories as four hex digits (e.g. "0101"); shorter codes get leading zeros.
 */
public class CategoryUtil {

    public static String parseCategory(String category) {
        if (category == null) {
            return null;
        }
        StringBuilder padded = new StringBuilder(category);
        while (padded.length() < 4) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }
}
