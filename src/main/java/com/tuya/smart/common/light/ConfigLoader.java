package com.tuya.smart.common.light;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the menu layouts the app ships in its assets (a JSON object of named lists).
 */
public final class ConfigLoader {
    private static final String TAG = "ConfigLoader";

    private ConfigLoader() {
    }

    /**
     * Null when the file or the list is missing or unreadable.
     */
    public static ArrayList<MenuConfigItem> loadMenuConfig(String fileName, String key) {
        try (InputStream in = ServiceLocator.getApplication().getAssets().open(fileName)) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            JSONObject config = JSON.parseObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8));
            JSONArray list = config.getJSONArray(key);
            return list == null ? null : new ArrayList<>(list.toJavaList(MenuConfigItem.class));
        } catch (Exception e) {
            AppLogger2.debug(TAG, "no menu config " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
