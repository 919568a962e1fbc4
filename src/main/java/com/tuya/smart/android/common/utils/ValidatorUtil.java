/*
 * Tells whether text is an email address: word characters, dots, plus or minus, then @ and a
 * domain with at least one dot.
 */
package com.tuya.smart.android.common.utils;

import java.util.regex.Pattern;

/**
 * Account text checks.
 */
public class ValidatorUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
