package com.tuya.smart.common.light;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON text of lists kept in preferences.
 */
public class JsonUtils {

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    /**
     * An empty list for null or empty text.
     */
    public static List<String> parseStringList(String json) {
        List<String> list = json == null || json.isEmpty() ? null : JSON.parseArray(json, String.class);
        return list == null ? new ArrayList<>() : list;
    }
}
