/*
 * Extends the delete-finished callback with error and share state, download progress, video reset,
 * a loading dialog and the outcome of a delete.
 */
package com.tuya.smart.ipc.localphotovideo.view;

/**
 * The album page as LocalAlbumContentPresenter drives it.
 */
public interface ILocalAlbumContentView extends ICommonAlbumContentView {
    void updateViewState(ContentViewState state);

    void showDownloadProgress();

    void updateProgress(int progress);

    void dismissProgress();

    void resetVideoView();

    void showLoading();

    void hideLoading();

    void deleting();

    void deleteSuc();

    void deleteFailed();
}
