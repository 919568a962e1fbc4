package com.tuya.smart.pods.bean;

/**
 * The text of an alarm to speak, and its language.
 */
public class AlarmContentBean {
    private String content;
    private String lang;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
