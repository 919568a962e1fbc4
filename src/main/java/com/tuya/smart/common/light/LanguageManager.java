/*
 * Holds one shared, process-wide list of languages and finds an entry by a locale string such as
 * "en_US". setLanguages replaces the whole list, and a null or empty argument simply clears it.
 */
package com.tuya.smart.common.light;

import android.text.TextUtils;

import com.tuya.smart.multilingual.bean.LanguageBean;

import java.util.ArrayList;

/**
 * Language manager
 */
public class LanguageManager {

    public static ArrayList<LanguageBean> languages = new ArrayList<>();

    public static void setLanguages(ArrayList<LanguageBean> languages) {
        LanguageManager.languages.clear();
        if (languages != null && languages.size() > 0) {
            LanguageManager.languages.addAll(languages);
        }
    }

    public static LanguageBean findLanguage(String language) {
        if (TextUtils.isEmpty(language)) return null;

        // "en_US" gives code "en" and region "US", and a bare "en" gets region "auto". Any part
        // after the second underscore is ignored. Both parts are matched without regard to case,
        // and the first match wins.
        String[] split = language.split("_");
        String languageCode = split[0];
        String languageRegion = split.length > 1 ? split[1] : "auto";
        if (languages != null && languages.size() > 0) {
            for (int i = 0; i < languages.size(); i++) {
                LanguageBean languageBean = languages.get(i);
                if (languageCode.equalsIgnoreCase(languageBean.getLanguageCode()) && languageRegion.equalsIgnoreCase(languageBean.getLanguageRegion())) {
                    return languageBean;
                }
            }
        }
        return null;
    }
}
