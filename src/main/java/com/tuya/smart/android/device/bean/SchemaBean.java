package com.tuya.smart.android.device.bean;

/**
 * One dp of a product: its id, code, value type (bool, value, string, enum, raw, bitmap), property (JSON) and mode (rw, ro, wr).
 */
public class SchemaBean {
    public String id;
    public String code;
    public String type;
    public String schemaType;
    public String property;
    public String mode;

    public String getSchemaType() {
        return schemaType;
    }

    public String getProperty() {
        return property;
    }

    public String getMode() {
        return mode;
    }
}
