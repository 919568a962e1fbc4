/*
 * An immutable record of one status entry: key, integer status, value, unit and label, all set
 * once in the constructor and read through getters.
 */
package com.tuya.smart.common.light;

public class StatusRecord {

    public final String key;
    /**
     * A boxed Integer, so it can be null; unboxing a null throws NullPointerException.
     */
    public final Integer status;
    public final String value;
    public final String unit;
    public final String label;

    public StatusRecord(String key, Integer status, String value, String unit, String label) {
        this.key = key;
        this.status = status;
        this.value = value;
        this.unit = unit;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getUnit() {
        return unit;
    }

    public String getKey() {
        return key;
    }

    public Integer getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

}
