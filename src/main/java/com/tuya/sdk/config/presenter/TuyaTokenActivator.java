package com.tuya.sdk.config.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.config.busniess.ConfigBusiness;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * The activators that pair with a pairing token (gateway, EZ, free-pass, gateway router, camera QR
 * code): the device gets the token from the phone (over the LAN, the Wi-Fi broadcast or the QR code;
 * that radio part is the device's side) and binds itself with it; this activator polls the cloud
 * for what was bound with the token and reports each device once: found ("device_find"), bound
 * ("device_bind_success" and onActiveSuccess with the device as the cloud keeps it), refused (1007
 * with the refused devices as a JSON array). After the time allowed it stops; with nothing bound
 * that is error 1006.
 */
public class TuyaTokenActivator implements ITuyaActivator, ITuyaCameraDevActivator, ICheckDevActiveStatusByTokenListener {
    private final ConfigBusiness business = new ConfigBusiness();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CheckDevActiveStatusByToken checker;
    private final String token;
    private final long timeOutSeconds;
    private final ITuyaSmartActivatorListener listener;
    private ITuyaSmartCameraActivatorListener cameraListener;
    private boolean bound;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
            if (!bound) {
                listener.onError("1006", "time out");
            }
        }
    };

    public TuyaTokenActivator(Context context, String token, long timeOutSeconds, ITuyaSmartActivatorListener listener) {
        this.token = token;
        this.timeOutSeconds = timeOutSeconds;
        this.listener = listener;
        this.checker = new CheckDevActiveStatusByToken(context, token, this);
    }

    /** A camera activation: the camera reads the token from the QR code first shown to it. */
    public TuyaTokenActivator(Context context, String token, long timeOutSeconds, final ITuyaSmartCameraActivatorListener cameraListener) {
        this(context, token, timeOutSeconds, new ITuyaSmartActivatorListener() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                cameraListener.onError(errorCode, errorMsg);
            }

            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                cameraListener.onActiveSuccess(devResp);
            }

            @Override
            public void onStep(String step, Object data) {
            }
        });
        this.cameraListener = cameraListener;
    }

    @Override
    public void start() {
        if (cameraListener != null) {
            cameraListener.onQRCodeSuccess(token);
        }
        checker.startSearch();
        handler.postDelayed(timeout, timeOutSeconds * 1000L);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(timeout);
        checker.stopSearch();
    }

    @Override
    public void onFind(List<GwDevResp> list) {
        for (GwDevResp dev : list) {
            listener.onStep("device_find", dev.getId());
        }
    }

    @Override
    public void onDevOnline(GwDevResp gwDevResp) {
        business.queryDev(gwDevResp.getId(), new Business.ResultListener<DeviceBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceBean result, String apiName) {
                listener.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceBean result, String apiName) {
                bound = true;
                listener.onStep("device_bind_success", result);
                listener.onActiveSuccess(result);
            }
        });
    }

    @Override
    public void onFindErrorList(List<ConfigErrorRespBean> list) {
        listener.onError("1007", JSON.toJSONString(list));
    }
}
