package com.tuya.smart.common.light;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds an invitation code in copied text: a word of 6 to 8 capital letters and digits, with at
 * least one of each.
 */
public final class InviteCodeParser {
    private static final Pattern CODE = Pattern.compile("\\b(?=[A-Z0-9]*[0-9])(?=[A-Z0-9]*[A-Z])[A-Z0-9]{6,8}\\b");

    private InviteCodeParser() {
    }

    /**
     * Null when the text holds no code.
     */
    public static String parse(String text) {
        Matcher matcher = CODE.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
