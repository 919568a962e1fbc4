/*
 * Deletes a media item shown in the album viewer.
 */
package com.tuya.smart.ipc.localphotovideo.presenter;

import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean;

public interface IAlbumContentPresenter {
    void deleteMedia(MediaContentBean bean);
}
