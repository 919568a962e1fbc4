package com.tuya.smart.ipc.localphotovideo.bean;

/**
 * A file of the camera's SD-card album: its name on the card and the name of its thumbnail.
 */
public class LocalAlbumBean extends MediaContentBean {
    private String filename;
    private String thumbnailName;

    public LocalAlbumBean(String filename, String thumbnailName, int type, long createTime) {
        this.filename = filename;
        this.thumbnailName = thumbnailName;
        setType(type);
        setCreateTime(createTime);
    }

    public String getFilename() {
        return filename;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public boolean isVideo() {
        return getType() == TYPE_VIDEO;
    }
}
