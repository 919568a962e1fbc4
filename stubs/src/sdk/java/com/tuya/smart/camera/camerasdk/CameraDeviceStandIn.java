// Stand-in for the camera devices (hardware, not rebuilt): each one, by devId, is on line or not and keeps albums of
// files (name -> bytes) on its SD card; it remembers each batch of names it was asked to delete.
package com.tuya.smart.camera.camerasdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CameraDeviceStandIn {
    private static final Map<String, CameraDeviceStandIn> DEVICES = new HashMap<>();

    public boolean online = true;
    public final Map<String, Map<String, byte[]>> albums = new HashMap<>();
    public final List<List<String>> deleteBatches = new ArrayList<>();

    public static synchronized CameraDeviceStandIn get(String devId) {
        CameraDeviceStandIn device = DEVICES.get(devId);
        if (device == null) {
            device = new CameraDeviceStandIn();
            DEVICES.put(devId, device);
        }
        return device;
    }

    public static synchronized void clear() {
        DEVICES.clear();
    }

    public synchronized Map<String, byte[]> album(String albumName) {
        Map<String, byte[]> album = albums.get(albumName);
        if (album == null) {
            album = new HashMap<>();
            albums.put(albumName, album);
        }
        return album;
    }
}
