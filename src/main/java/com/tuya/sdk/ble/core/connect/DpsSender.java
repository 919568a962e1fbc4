/*
 * Converts a JSON object of dp values into parallel lists of dp id, type code and value bytes.
 * Each type is chosen from the Java type of the value and, when a device's schema is known, from
 * its schema type. Both public entry points feed the private combine. The schema comes from
 * ModuleBusiness's device lookup.
 */
package com.tuya.sdk.ble.core.connect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.EnumSchemaExBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns dps to send into the values devices take.
 */
public class DpsSender {

    /**
     * Dps to send, by position: id, type and value bytes.
     */
    public static class Combine {
        /**
         * Entries at the same index across the three lists describe one dp, and combine adds to
         * all three for every dp it accepts.
         */
        public List<Integer> dpIdList;
        public List<Integer> dpTypeList;
        public List<RequestPackage> valueList;
    }

    public static class QueryDp {
        public List<Integer> dpIdList;
    }

    /**
     * The dps of a JSON object ({"1":true,"2":25,"3":"text"}) as a device takes them.
     */
    public static Combine combineSendDps(String dps, String productId) {
        return combine(dps, null);
    }

    /**
     * The same for a known device, whose schema tells enum and raw dps apart from strings.
     */
    public static Combine combineSendDps(int type, String devId, String dps) {
        // An unknown device gives no schema, so every string value goes out as type 3.
        DeviceBean device = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        return combine(dps, device == null ? null : device.getSchemaMap());
    }

    /**
     * Types: 0 raw (hex text), 1 bool, 2 value (4 bytes), 3 string, 4 enum (index), 5 bitmap (4
     * bytes). A dp that fits no type leaves the lists empty.
     */
    private static Combine combine(String dps, Map<String, SchemaBean> schemaMap) {
        Combine combine = new Combine();
        combine.dpIdList = new ArrayList<>();
        combine.dpTypeList = new ArrayList<>();
        combine.valueList = new ArrayList<>();
        JSONObject json;
        try {
            // Text that fails to parse yields a Combine with empty lists rather than an exception.
            json = JSON.parseObject(dps);
        } catch (RuntimeException e) {
            return combine;
        }
        if (json == null) {
            return combine;
        }
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            SchemaBean schema = schemaMap == null ? null : schemaMap.get(entry.getKey());
            Object value = entry.getValue();
            int type;
            byte[] data;
            try {
                if (value instanceof Boolean) {
                    type = 1;
                    data = new byte[]{(byte) ((Boolean) value ? 1 : 0)};
                } else if (value instanceof Integer) {
                    // Only Integer values take this branch; any other number type falls to the
                    // last branch and discards the whole result.
                    type = schema != null && "bitmap".equals(schema.getSchemaType()) ? 5 : 2;
                    data = ByteUtil.intToByte4((Integer) value);
                } else if (value instanceof String && schema != null && "enum".equals(schema.getSchemaType())) {
                    type = 4;
                    // The enum index is the value's position in the schema's range. For example, a
                    // range of low, mid, high with the value mid gives index 1 and the single byte
                    // 1.
                    int index = JSON.parseObject(schema.getProperty(), EnumSchemaExBean.class).getRange().indexOf(value);
                    if (index < 0) {
                        return new Combine();
                    }
                    data = new byte[]{(byte) index};
                } else if (value instanceof String && schema != null && "raw".equals(schema.getSchemaType())) {
                    type = 0;
                    data = ByteUtil.hexStringToBytes((String) value);
                } else if (value instanceof String) {
                    type = 3;
                    data = ByteUtil.stringToByte((String) value);
                } else {
                    return new Combine();
                }
                // The key must be numeric text. A key such as abc throws inside the try and
                // discards every dp. Because the id is the try's last step, the three lists stay
                // the same length.
                combine.dpIdList.add(Integer.valueOf(entry.getKey()));
            } catch (RuntimeException e) {
                return new Combine();
            }
            combine.dpTypeList.add(type);
            combine.valueList.add(new RequestPackage(data));
        }
        return combine;
    }
}
