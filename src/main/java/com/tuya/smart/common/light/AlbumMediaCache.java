package com.tuya.smart.common.light;

import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean;

import java.util.List;

/**
 * The album list handed from the album page to the viewer page.
 */
public final class AlbumMediaCache {
    private static List<MediaContentBean> mediaList;

    private AlbumMediaCache() {
    }

    public static List<MediaContentBean> getMediaList() {
        return mediaList;
    }

    public static void setMediaList(List<MediaContentBean> list) {
        mediaList = list;
    }
}
