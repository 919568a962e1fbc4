/*
 * Scan result that adds a code and a deploy string to the fields of ScanBean.
 */
package com.tuya.smart.sharedevice.bean;

import com.tuyasmart.stencil.bean.scan.ScanBean;

public class ShortLinkScanBean extends ScanBean {
    public String code;
    public String deploy;

    public String getCode() {
        return code;
    }

    public String getDeploy() {
        return deploy;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeploy(String deploy) {
        this.deploy = deploy;
    }
}
