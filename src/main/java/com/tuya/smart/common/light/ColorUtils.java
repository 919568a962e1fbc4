/*
 * Static helpers that convert colours between Android int colours, HSV arrays and fixed-width
 * lowercase hex strings, plus a holder for two theme colours read from resources through the
 * application context.
 */
package com.tuya.smart.common.light;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tuya.smart.R;

public class ColorUtils {
    public static final Colors colors = new Colors();

    /**
     * The theme's colours of list pages: their background and their buttons' text.
     */
    public static class Colors {
        public int getBackgroundColor() {
            return ContextCompat.getColor(AppContextHolder.getContext(), R.color.ty_theme_color_b3);
        }

        public int getButtonTextColor() {
            return ContextCompat.getColor(AppContextHolder.getContext(), R.color.ty_theme_color_m1);
        }
    }

    public static String toHexWithHsv(float[] hsv, int[] hex) {
        // Maps brightness from 0..1 into 0.1..1, so an input value of 0 becomes 0.1; the caller's
        // array is changed in place.
        hsv[2] = hsv[2] * 0.9f + 0.1f;
        String hexHsv = rgbToHex(Color.HSVToColor(hsv));
        // The result is 6 RGB hex digits followed by 4+2+2 hex digits from hex, e.g. {300,10,255}
        // gives 012c0aff.
        String hexHex = formatHex4(hex[0]) + formatHex2(hex[1]) + formatHex2(hex[2]);
        return hexHsv + hexHex;
    }

    public static int parseColorOrDefault(String hexColor) {
        if (!TextUtils.isEmpty(hexColor)) {
            // Accepts colours with or without a leading #; Color.parseColor throws
            // IllegalArgumentException on malformed text, while null or empty input gives white.
            return hexColor.startsWith("#") ? Color.parseColor(hexColor) : Color.parseColor("#" + hexColor);
        } else {
            return Color.WHITE;
        }
    }

    public static String formatHex4(int value) {
        return String.format("%04x", value);
    }

    public static float[] parseHsvMixed(String colorJsonString) {
        try {
            // Reads characters 6..13 as a 4-digit hue, then 2-digit saturation and value; any
            // parse or index failure is printed and yields null.
            int h = Integer.parseInt(colorJsonString.substring(6, 10), 16);
            int s = Integer.parseInt(colorJsonString.substring(10, 12), 16);
            int v = Integer.parseInt(colorJsonString.substring(12, 14), 16);
            return new float[]{h, s, v};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static float[] parseHsv(String colorJsonString) {
        // Expects at least 12 hex characters in three 4-digit fields; unlike parseHsvMixed, parse
        // and index errors propagate to the caller.
        int h = Integer.parseInt(colorJsonString.substring(0, 4), 16);
        int s = Integer.parseInt(colorJsonString.substring(4, 8), 16);
        int v = Integer.parseInt(colorJsonString.substring(8, 12), 16);
        return new float[]{h, s, v};
    }

    public static String formatHex2(int value) {
        return String.format("%02x", value);
    }

    public static String hsvToHex(float[] hsv) {
        return rgbToHex(Color.HSVToColor(hsv));
    }

    /**
     * Alpha is dropped, giving 6 lowercase digits.
     */
    public static String rgbToHex(int rgb) {
        return formatHex2(Color.red(rgb)) + formatHex2(Color.green(rgb)) + formatHex2(Color.blue(rgb));
    }

    public static String hexFromParts(int[] parts) {
        return formatHex4(parts[0]) + formatHex4(parts[1]) + formatHex4(parts[2]);
    }
}
