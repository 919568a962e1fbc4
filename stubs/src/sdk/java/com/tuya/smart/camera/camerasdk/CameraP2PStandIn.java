// Stand-in for the camera P2P SDK (not served): a session with a CameraDeviceStandIn. Answers come on the main looper;
// a download sends each file in ten steps of 100 ms (progress 10..100) and can be cancelled between steps.
package com.tuya.smart.camera.camerasdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.camera.camerasdk.typlayer.callback.FileDownLoadProgressCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.FileDownloadFinishCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

final class CameraP2PStandIn implements ITuyaSmartCameraP2P {
    static final int ERROR_OFFLINE = -3;
    static final int ERROR_NOT_CONNECTED = -4;
    static final int ERROR_NO_FILE = -5;
    private static final int STEPS = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final CameraDeviceStandIn device;
    private boolean connected;
    private Runnable download;

    CameraP2PStandIn(String devId) {
        device = CameraDeviceStandIn.get(devId);
    }

    @Override
    public boolean isDeviceOnline() {
        return device.online;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        main.post(() -> {
            connected = device.online;
            if (connected) {
                callBack.onSuccess(0, 0, null);
            } else {
                callBack.onFailure(0, 0, ERROR_OFFLINE);
            }
        });
    }

    @Override
    public void deleteAlbumFile(String albumName, String jsonFiles, OperationDelegateCallBack callBack,
                                OperationDelegateCallBack finishCallBack) {
        List<String> files = JSON.parseObject(jsonFiles).getJSONArray("files").toJavaList(String.class);
        main.post(() -> {
            if (!connected) {
                callBack.onFailure(0, 0, ERROR_NOT_CONNECTED);
                return;
            }
            device.deleteBatches.add(files);
            for (String file : files) {
                device.album(albumName).remove(file);
            }
            callBack.onSuccess(0, 0, null);
            finishCallBack.onSuccess(0, 0, null);
        });
    }

    @Override
    public void startDownloadAlbumFile(String albumName, String toDir, String jsonFiles, boolean thumbnail,
                                       OperationDelegateCallBack callBack, OperationDelegateCallBack cancelCallBack,
                                       FileDownLoadProgressCallBack progressCallBack, FileDownloadFinishCallBack finishCallBack) {
        // Each answer reports session and request ids of 0 rather than ids of a real session.
        List<String> files = JSON.parseObject(jsonFiles).getJSONArray("files").toJavaList(String.class);
        if (!connected) {
            main.post(() -> callBack.onFailure(0, 0, ERROR_NOT_CONNECTED));
            return;
        }
        download = new Runnable() {
            int index;
            int step;

            @Override
            public void run() {
                if (download != this) {
                    return;
                }
                if (index == files.size()) {
                    download = null;
                    finishCallBack.onFinished(0, 0, null, -1, 0, null);
                    return;
                }
                String name = files.get(index);
                byte[] data = device.album(albumName).get(name);
                if (data == null) {
                    download = null;
                    callBack.onFailure(0, 0, ERROR_NO_FILE);
                    return;
                }
                step++;
                progressCallBack.onProgress(0, 0, step * 100 / STEPS, name, null);
                if (step == STEPS) {
                    int state = write(new File(toDir, name), data) ? 0 : -1;
                    finishCallBack.onFinished(0, 0, name, index, state, null);
                    index++;
                    step = 0;
                }
                main.postDelayed(this, 100);
            }
        };
        main.postDelayed(download, 100);
    }

    @Override
    public void cancelDownloadAlbumFile(OperationDelegateCallBack callBack) {
        main.removeCallbacks(download);
        download = null;
        if (callBack != null) {
            main.post(() -> callBack.onSuccess(0, 0, null));
        }
    }

    private static boolean write(File file, byte[] data) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
