// Stand-in for the camera P2P SDK (not served): the P2P session with one camera.
package com.tuya.smart.camera.camerasdk;

import com.tuya.smart.camera.camerasdk.typlayer.callback.FileDownLoadProgressCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.FileDownloadFinishCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;

/**
 * Only the connection, online and album methods are declared here; the SDK's interface also has
 * preview, playback and talk calls.
 */
public interface ITuyaSmartCameraP2P {
    boolean isDeviceOnline();

    boolean isConnected();

    void connect(String devId, OperationDelegateCallBack callBack);

    void deleteAlbumFile(String albumName, String jsonFiles, OperationDelegateCallBack callBack,
                         OperationDelegateCallBack finishCallBack);

    void startDownloadAlbumFile(String albumName, String toDir, String jsonFiles, boolean thumbnail,
                                OperationDelegateCallBack callBack, OperationDelegateCallBack cancelCallBack,
                                FileDownLoadProgressCallBack progressCallBack, FileDownloadFinishCallBack finishCallBack);

    void cancelDownloadAlbumFile(OperationDelegateCallBack callBack);
}
