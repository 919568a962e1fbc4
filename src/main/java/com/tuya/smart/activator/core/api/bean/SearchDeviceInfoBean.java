package com.tuya.smart.activator.core.api.bean;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.home.sdk.bean.LightningSearchBean;

/**
 * A device a search found: a gateway on the local network (hgwBean) or a device a lightning search
 * found (lightningSearchBean), with the product's icon and name.
 */
public class SearchDeviceInfoBean {
    public HgwBean hgwBean;
    public LightningSearchBean lightningSearchBean;
    public String icon;
    public String name;

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public LightningSearchBean getLightningSearchBean() {
        return lightningSearchBean;
    }

    public void setLightningSearchBean(LightningSearchBean lightningSearchBean) {
        this.lightningSearchBean = lightningSearchBean;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
