package com.tuya.social.amazon.bean;

/**
 * Whether the voice skill of a kind ("Alexa") supports the user's devices.
 */
public class SkillTipBean {
    public String type;
    public boolean support;

    public String getType() {
        return type;
    }

    public boolean isSupport() {
        return support;
    }
}
