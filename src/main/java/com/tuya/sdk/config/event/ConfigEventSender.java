package com.tuya.sdk.config.event;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/**
 * Tells the app of devices paired.
 */
public class ConfigEventSender {

    /**
     * A device joined the home: the home is read again, so its listeners hear of the new device.
     */
    public static void deviceAdd(long homeId, String devId) {
        final ITuyaHome home = TuyaHomeSdk.newHomeInstance(homeId);
        home.getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                home.onDestroy();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.e("ConfigEventSender", "home " + errorCode + " " + errorMsg + " after adding " + devId);
                home.onDestroy();
            }
        });
    }
}
