/*
 * Serializable result of a share-link request, holding a code, its content and a short URL as
 * plain fields.
 */
package com.tuya.smart.sharedevice.bean;

import java.io.Serializable;

public class ShareDeviceLinkResultBean implements Serializable {
    /**
     * Keeping this value fixed keeps already serialized instances readable.
     */
    public static final long serialVersionUID = 6588687021480583524L;
    public String code;
    public String content;
    public String shortUrl;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
}
