package com.tuya.smart.ipc.localphotovideo.bean;

import java.util.List;

/**
 * The file list the camera SDK takes as JSON: {"files": [names]}.
 */
public class DownloadAlbumFiledBean2 {
    private List<String> files;

    public DownloadAlbumFiledBean2(List<String> files) {
        this.files = files;
    }

    public List<String> getFiles() {
        return files;
    }
}
