package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells whether the app's language differs from the one seen at the last check.
 */
public final class LanguageChangeChecker {
    public static final String KEY_LANGUAGE = "last_language";

    private LanguageChangeChecker() {
    }

    public static boolean isLanguageChanged(Context context) {
        String language = context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
        String last = HomePreferences.getString(KEY_LANGUAGE);
        HomePreferences.putString(KEY_LANGUAGE, language);
        return last != null && !TextUtils.equals(last, language);
    }
}
