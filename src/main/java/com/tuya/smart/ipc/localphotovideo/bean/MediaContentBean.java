/*
 * Holds an album entry's type, creation time and displayed duration; subclasses fill in type and
 * time through the setters.
 */
package com.tuya.smart.ipc.localphotovideo.bean;

/**
 * One photo or video of an album page.
 */
public class MediaContentBean {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Zero until set, which matches neither constant; LocalAlbumContentAdapter then shows the bean
     * as a photo.
     */
    private int type;
    private long createTime;
    private String duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** As shown, e.g. "01:05"; null when unknown. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
