/*
 * Polls the cloud for devices activated with a token and reports the outcome on SimpleBus under
 * the topic given at construction. Each task() call queries getDevsByToken2 with the shortened
 * token and looks only at the first successful device. If that device is online, the call blocks
 * on the device cache until it yields a DeviceBean. task() returns false only after posting
 * TOKEN_EXPIRE or GET_ONLINE_DEV_BY_TOKEN; every other path returns true, including the one that
 * posts GET_OFFLINE_DEV_BY_TOKEN.
 */
package com.tuya.sdk.config.service.helper;

import com.tuya.sdk.config.busniess.ConfigBusiness;
import com.tuya.sdk.config.service.constants.Constant.BusType;
import com.tuya.sdk.config.service.tools.AbsPollingThread;
import com.tuya.sdk.config.service.tools.SimpleBus;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.network.business.BusinessResult;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PollingGetDevice extends AbsPollingThread {
    public static final String TAG = "activator_PollingGetDevice";
    /**
     * 轮询间隔
     */
    public static final int POLLING_INTERVAL = 2000;

    /**
     * 配网Token过期
     */
    public static final String EXPIRE_ERROR_CODE = "EXPIRE";

    public final ConfigBusiness business = new ConfigBusiness();

    public final String token;

    public final String busTopic;

    public PollingGetDevice(String token, String busTopic) {
        // A token of 10 or more characters is cut to its characters at index 2 through 9, so
        // "AB12345678XY" becomes "12345678". Null or shorter tokens are kept as given.
        if (token != null && token.length() >= 10) {
            token = token.substring(2, 10);
        }
        this.token = token;
        this.busTopic = busTopic;
    }

    @Override
    public boolean task() {
        BusinessResult<ConfigDevResp> devsByToken2Business = business.getDevsByToken2(token);
        if (devsByToken2Business != null && devsByToken2Business.getBizResponse() != null
                && devsByToken2Business.getBizResponse().getSuccess() != null) {
            // Expiry needs both a false success flag and the exact "EXPIRE" error code; any other
            // failed response falls through to return true.
            if (!devsByToken2Business.getBizResponse().getSuccess() && EXPIRE_ERROR_CODE.equals(devsByToken2Business.getBizResponse().getErrorCode())) {
                SimpleBus.getInstance().post(busTopic, new SimpleBus.MsgBody(BusType.TOKEN_EXPIRE));
                return false;
            }
            if (devsByToken2Business.getBizResponse().getSuccess()) {
                List<GwDevResp> gwDevResps = devsByToken2Business.getBizResult().getSuccessDevices();
                if (gwDevResps == null || gwDevResps.size() == 0) {
                    return true;
                }
                if (gwDevResps.get(0).isOnline) {
                    ITuyaDevicePlugin iDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                    if (iDevicePlugin == null) {
                        return true;
                    }
                    // The latch turns the cache's callback into a blocking wait on this thread.
                    // onError counts down without adding a bean, so the list stays empty and the
                    // task returns true.
                    final CountDownLatch cdl = new CountDownLatch(1);
                    final List<DeviceBean> deviceBeans = new ArrayList<>();
                    iDevicePlugin.newTuyaDeviceDataCacheManager().getDevice(gwDevResps.get(0).getId(), new ITuyaDataCallback<DeviceBean>() {
                        @Override
                        public void onSuccess(DeviceBean result) {
                            deviceBeans.add(result);
                            cdl.countDown();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            cdl.countDown();
                        }
                    });

                    try {
                        // If no callback arrives within 30 seconds, the task returns true for this
                        // round. An interrupt is only printed, and the list is still checked.
                        if (!cdl.await(30, TimeUnit.SECONDS)) {
                            return true;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (deviceBeans.size() > 0) {
                        SimpleBus.getInstance().post(busTopic, new SimpleBus.MsgBody(BusType.GET_ONLINE_DEV_BY_TOKEN, deviceBeans.get(0)));
                        return false;
                    }
                } else {
                    // An offline device is posted with its id, but the task still returns true, so
                    // a later call that finds the same device posts this message again.
                    SimpleBus.getInstance().post(busTopic, new SimpleBus.MsgBody(BusType.GET_OFFLINE_DEV_BY_TOKEN, gwDevResps.get(0).getId()));
                }
            }

        }
        return true;
    }

    @Override
    public long interval() {
        return POLLING_INTERVAL;
    }
}
