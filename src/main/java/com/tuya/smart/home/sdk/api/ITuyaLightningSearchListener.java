/*
 * Callback for a lightning search; each call hands over one found device.
 */
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.LightningSearchBean;

public interface ITuyaLightningSearchListener {
    void onSearchResponse(LightningSearchBean bean);
}
