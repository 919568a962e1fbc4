/*
 * Holds a link's on/off state and its type. STATE_ON (1) and STATE_OFF (0) are the defined state
 * values, and the no-argument constructor leaves both fields null.
 */
package com.tuya.smart.common.light;

public class LinkStateBean {
    public static final Integer STATE_ON = 1;
    public static final Integer STATE_OFF = 0;

    public Integer state;
    public String type;

    public LinkStateBean() {
    }

    public LinkStateBean(Integer state, String type) {
        this.state = state;
        this.type = type;
    }

    @Override
    public String toString() {
        return "LinkStateBean{" +
                "state=" + state +
                ", type='" + type + '\'' +
                '}';
    }

}
