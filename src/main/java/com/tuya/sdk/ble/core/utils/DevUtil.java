package com.tuya.sdk.ble.core.utils;

import com.tuya.smart.android.device.bean.SchemaBean;

/**
 * Checks of dp values against the product schema.
 */
public class DevUtil {

    /**
     * Whether a value a device reported fits its dp: the dp must exist and the value must have
     * the dp's type (bool, value, string, enum, raw as hex, bitmap).
     */
    public static boolean checkReceiveCommand(SchemaBean schemaBean, String dpId, Object value) {
        if (schemaBean == null || value == null) {
            return false;
        }
        String type = schemaBean.getSchemaType();
        if ("bool".equals(type)) {
            return value instanceof Boolean;
        }
        if ("value".equals(type) || "bitmap".equals(type)) {
            return value instanceof Integer;
        }
        if ("raw".equals(type)) {
            return value instanceof String && ((String) value).matches("[0-9a-fA-F]*");
        }
        return value instanceof String;
    }
}
