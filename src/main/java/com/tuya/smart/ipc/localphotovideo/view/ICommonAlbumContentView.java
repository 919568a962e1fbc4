/*
 * Told that deleting a media item has finished, with the item.
 */
package com.tuya.smart.ipc.localphotovideo.view;

import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean;

public interface ICommonAlbumContentView {
    void onDeleteMediaFinish(MediaContentBean mediaBean);
}
