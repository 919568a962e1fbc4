/*
 * Loads an album file's original into a DraweeView, deletes a file, and cancels a running
 * download.
 */
package com.tuya.smart.ipc.localphotovideo.model;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.tuya.smart.ipc.localphotovideo.bean.LocalAlbumBean;

public interface ILocalAlbumContentModel {
    void loadOriginImg(String albumName, DraweeView<GenericDraweeHierarchy> imageView, LocalAlbumBean bean);

    void deleteFile(LocalAlbumBean mediaBean);

    void cancelDownload();
}
