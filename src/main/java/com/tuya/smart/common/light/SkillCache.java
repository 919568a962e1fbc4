package com.tuya.smart.common.light;

/**
 * The voice skill the user last opened the account link page for.
 */
public class SkillCache {
    private static final String KEY = "key_skill_id";

    public static void save(String skillId) {
        HomePreferences.putString(KEY, skillId);
    }
}
