/*
 * Pairs a flag, passed to FlagHolder, with a text string stored from the given resource key.
 */
package com.tuya.smart.common.light;

public class TextItem extends FlagHolder {

    public String text;

    public TextItem(boolean isUninstall, String multiLanguageResourceKey) {
        super(isUninstall);
        text = multiLanguageResourceKey;
    }

    public String getText() {
        return text;
    }
}
