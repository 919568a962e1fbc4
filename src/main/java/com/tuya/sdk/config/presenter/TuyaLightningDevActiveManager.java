/*
 * Runs a gateway-driven "lightning" pairing flow. startSearch asks each listed gateway to search
 * and listens on the device MQTT channel, passing search results on to the search listener.
 * startActive groups the chosen results by server id, asks each gateway to configure its uuids
 * with the token, and then polls activation status by that token under a timeout held on the
 * main-thread handler. A device that comes online is fetched from the server and reported as
 * success, while a timeout or an error list is reported as failure. Start, success and failure
 * analytics events share the log manager taken from the status checker.
 */
package com.tuya.sdk.config.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.config.busniess.ConfigBusiness;
import com.tuya.sdk.config.event.ConfigEventSender;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.TuyaCache;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.common.light.LightingSearchResult;
import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.home.sdk.api.ITuyaLightningActivator;
import com.tuya.smart.home.sdk.api.ITuyaLightningSearchListener;
import com.tuya.smart.home.sdk.bean.LightningSearchBean;
import com.tuya.smart.home.sdk.builder.TuyaLightningDevActivatorBuilder;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuyaLightningDevActiveManager extends BasePresenter implements
    ITuyaLightningActivator, IDeviceMqttProtocolListener,
    ICheckDevActiveStatusByTokenListener {

    public static final String TAG = "TuyaLightningDevActiveManager";
    /**
     * The only message code the handler acts on; it marks the activation deadline set in
     * beginLoop.
     */
    public static final int WHAT_CONFIG_TIME_OUT = 1;
    /**
     * Set from the builder in startActive. Success, timeout and error-list reports all go through
     * it and are skipped while it is null.
     */
    public ITuyaDevActivatorListener mActivatorListener;
    /**
     * Created in beginLoop with this object as its listener. stopActive stops it, and the event
     * helpers read the log manager from it.
     */
    public ICheckDevAcitveStatusByToken mCheckStatus;
    /**
     * May be null if the plugin service is absent; onDevOnline and the search, activation and
     * cancel methods return early in that case.
     */
    public ITuyaDevicePlugin mDevicePlugin;
    public ITuyaLightningSearchListener mSearchListener;
    public ITuyaLogPlugin mITuyaLogPlugin = PluginManager.service(ITuyaLogPlugin.class);
    /**
     * Activation token from the builder. It keys the cached value read on success and is written
     * into every analytics map.
     */
    public String mToken;
    /**
     * Constant type label written into the start, success and failure event maps.
     */
    public String config_type = "wifi_config_lightning";
    /**
     * Refreshed from the status checker before each event, so it stays null until beginLoop has
     * run.
     */
    public BindDeviceUpdateLogManager mUpdateLogManager;
    /**
     * Gateways of the last accepted startSearch call, kept so stopSearch can stop the same ones.
     */
    public List<String> searchIds;
    /**
     * Bound to the main looper, so the timeout callback and onDestroy run on the main thread
     * whichever thread started activation.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case WHAT_CONFIG_TIME_OUT:
                    if (mActivatorListener != null) {
                        mActivatorListener.onError("1006", "time out");
                        // The failure event is sent only when a listener exists, but onDestroy
                        // runs either way.
                        singleEventFailure();
                    }
                    onDestroy();
                    break;
                default:
                    break;
            }

            // Returning false leaves the message unconsumed, so Handler.handleMessage also runs,
            // which does nothing for a plain Handler.
            return false;
        }
    });

    public TuyaLightningDevActiveManager() {
        mDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
    }

    /**
     * Receives objects from the MQTT listener registered in startSearch. Anything other than a
     * LightingSearchResult is ignored, and the copied bean is dropped if no search listener is
     * set.
     */
    @Override
    public void onResult(Object object) {
        if (object instanceof LightingSearchResult) {
            LightningSearchBean lightningSearchBean = new LightningSearchBean();
            LightingSearchResult lightingSearchResult = (LightingSearchResult) object;
            lightningSearchBean.setMac(lightingSearchResult.getMac());
            lightningSearchBean.setPid(lightingSearchResult.getPid());
            lightningSearchBean.setUuid(lightingSearchResult.getUuid());
            // startActive and cancel later group by this server id and send commands to it as the
            // gateway id.
            lightningSearchBean.setServerId(lightingSearchResult.getServerId());
            if (mSearchListener != null)
                mSearchListener.onSearchResponse(lightningSearchBean);
        }
    }

    @Override
    public void onFind(List<GwDevResp> list) {

    }

    /**
     * Converts the online gateway response into a device bean through the device list cache
     * manager, then fetches full details, which drives the success report.
     */
    @Override
    public void onDevOnline(GwDevResp gwDevResp) {
        if (mDevicePlugin == null) {
            return;
        }
        DeviceBean deviceBean = mDevicePlugin.getDevListCacheManager().gwToDeviceBean(gwDevResp);
        pullDevInfoFromServer(deviceBean);
    }

    /**
     * Reports code "1007" with the list serialized to JSON. A null or empty list, or a missing
     * listener, produces nothing, and neither polling nor the timeout is stopped here.
     */
    @Override
    public void onFindErrorList(List<ConfigErrorRespBean> list) {
        if (mActivatorListener != null) {
            if (list != null && list.size() > 0) {
                mActivatorListener.onError("1007", JSON.toJSONString(list));
                singleEventFailure();
            }
        }
    }

    /**
     * Returns before storing the listener or ids when the plugin is missing or no gateway id is
     * given, so the ids and listener of any earlier call stay in place.
     */
    @Override
    public void startSearch(List<String> gwIds, long searchTime, long searchInterval, ITuyaLightningSearchListener listener) {

        if (mDevicePlugin == null) {
            return;
        }

        if (gwIds == null || gwIds.isEmpty()) {
            return;
        }

        this.mSearchListener = listener;

        this.searchIds = gwIds;
        // Registering this object for LightingSearchResult messages is what routes results into
        // onResult; stopSearch removes it again.
        mDevicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(LightingSearchResult.class, this);

        for (String gwId : gwIds) {
            IDevModel iDevModel = mDevicePlugin.getDevModel(TuyaBaseSdk.getApplication(), gwId);
            if (iDevModel != null) {
                // Gateways without a device model are skipped silently. The command's success or
                // failure is ignored, so no error reaches the search listener.
                iDevModel.startLightingSearchExecute(gwId, searchTime, searchInterval, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        }
    }

    /**
     * Uses the ids saved by startSearch. The MQTT listener is removed only when that list is
     * non-empty, which holds whenever startSearch got as far as registering.
     */
    @Override
    public void stopSearch() {

        if (mDevicePlugin == null) {
            return;
        }

        if (searchIds != null && !searchIds.isEmpty()) {
            for (String gwId : searchIds) {
                IDevModel iDevModel = mDevicePlugin.getDevModel(TuyaBaseSdk.getApplication(), gwId);
                if (iDevModel != null) {
                    iDevModel.stopLightingSearchExecute(gwId, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            }

            mDevicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(LightingSearchResult.class, this);
        }
    }

    /**
     * A null builder or missing plugin returns without storing the listener or starting a timeout.
     * Config commands are sent even when the token is empty, but then beginLoop starts no polling
     * and no timeout.
     */
    @Override
    public void startActive(TuyaLightningDevActivatorBuilder builder) {

        if (builder == null) {
            return;
        }

        if (mDevicePlugin == null) {
            return;
        }

        long timeout;

        this.mActivatorListener = builder.getListener();


        timeout = builder.getTimeOut();

        mToken = builder.getToken();

        // Example: beans (s1,u1), (s1,u2), (s2,u3) give {s1:[u1,u2], s2:[u3]}, so each gateway
        // receives one config command carrying all of its uuids.
        Map<String, List<String>> groupDeviceBeans = convertSearchListToMap(builder.getLightningSearchBeanList());

        if (!groupDeviceBeans.isEmpty()) {
            for (String gwId : groupDeviceBeans.keySet()) {
                List<String> cids = groupDeviceBeans.get(gwId);

                IDevModel iDevModel = mDevicePlugin.getDevModel(TuyaBaseSdk.getApplication(), gwId);
                if (iDevModel != null) {
                    // The gateway command's result is ignored; progress is seen only through the
                    // status polling started below.
                    iDevModel.startLightingConfigExecute(gwId, mToken, cids, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            }
        }

        // Runs once after all commands are sent, whether or not any gateway had a device model.
        beginLoop(mToken, timeout);
    }

    /**
     * Stops polling and the pending timeout but sends no command to the gateways; cancel does
     * that.
     */
    @Override
    public void stopActive() {
        if (mCheckStatus != null) {
            mCheckStatus.stopSearch();
        }

        if (mHandler != null) {
            mHandler.removeMessages(WHAT_CONFIG_TIME_OUT);
        }
    }

    /**
     * Sends stop-config commands grouped the same way as in startActive. It does not stop the
     * token polling or the timeout.
     */
    @Override
    public void cancel(List<LightningSearchBean> list) {

        if (mDevicePlugin == null) {
            return;
        }

        Map<String, List<String>> groupDeviceBeans = convertSearchListToMap(list);

        if (!groupDeviceBeans.isEmpty()) {
            for (String gwId : groupDeviceBeans.keySet()) {
                List<String> cids = groupDeviceBeans.get(gwId);
                IDevModel iDevModel = mDevicePlugin.getDevModel(TuyaBaseSdk.getApplication(), gwId);
                if (iDevModel != null) {
                    iDevModel.stopLightingConfigExecute(gwId, cids, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            }
        }
    }


    /**
     * A null or empty token returns at once, so no checker, timeout or start event is created.
     */
    private void beginLoop(String token, long timeoutSeconds) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        mCheckStatus = new CheckDevActiveStatusByToken(TuyaBaseSdk.getApplication(), token, this);
        mCheckStatus.startSearch();

        // The timeout is given in seconds: for example, 100 gives a delay of 100 * 1000 = 100000
        // ms before the timeout message fires.
        mHandler.sendEmptyMessageDelayed(WHAT_CONFIG_TIME_OUT, timeoutSeconds * 1000L);
        //上报开始绑定单个设备
        singleEventStart(mToken);
    }

    /**
     * The server fetch is asynchronous. The location update below is sent right away whenever both
     * coordinates are set, regardless of how the fetch turns out.
     */
    private void pullDevInfoFromServer(DeviceBean deviceBean) {
        if (mDevicePlugin != null) {
            // The bean passed to onSuccess shadows the parameter, so the server copy is the one
            // that gets reported.
            mDevicePlugin.newTuyaDeviceDataCacheManager().getDevice(deviceBean.getDevId(), new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean deviceBean) {
                    //上报添加设备成功事件
                    Object object = TuyaCache.getInstance().getKey(mToken);
                    // The cached value under the token is cast to Long, so it must have been
                    // stored as one.
                    if (object != null) {
                        ConfigEventSender.deviceAdd((Long) object, deviceBean.getDevId());
                    }

                    configSuccess(deviceBean);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    //上报获取设备失败埋点事件
                    if (mUpdateLogManager != null) {
                        // A failed fetch only records the step and error code. The listener is not
                        // told, so the pending timeout remains the only failure report.
                        mUpdateLogManager.getFailureLogMap().put("step", "update_device_failure");
                        mUpdateLogManager.getFailureLogMap().put("errorCode", errorCode);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(TuyaBaseSdk.getLatitude()) && !TextUtils.isEmpty(TuyaBaseSdk.getLongitude())) {
            ConfigBusiness configBusiness = new ConfigBusiness();
            configBusiness.gwLocationUpdate(deviceBean.getDevId());
        }
    }

    /**
     * Called for each fetched device. Polling continues afterwards, so later devices under the
     * same token also reach onActiveSuccess, while the success event is sent only once per log
     * manager.
     */
    private void configSuccess(DeviceBean deviceBean) {
        if (mActivatorListener != null) {
            mActivatorListener.onActiveSuccess(deviceBean);
        }
        // Removing the deadline keeps the handler from later reporting a timeout for an activation
        // that already succeeded.
        mHandler.removeMessages(WHAT_CONFIG_TIME_OUT);

        singleEventSuccess();
    }

    /**
     * Groups uuids by server id into new lists. Null or empty input gives an empty map, a repeated
     * uuid is added twice, and a null server id becomes a null key.
     */
    private Map<String, List<String>> convertSearchListToMap(List<LightningSearchBean> list) {
        Map<String, List<String>> hashMap = new HashMap<>();
        if (list == null || list.isEmpty()) {
            return hashMap;
        }

        for (LightningSearchBean lightningSearchBean : list) {
            if (hashMap.containsKey(lightningSearchBean.getServerId())) {
                hashMap.get(lightningSearchBean.getServerId()).add(lightningSearchBean.getUuid());
            } else {
                ArrayList<String> cids = new ArrayList<String>();
                cids.add(lightningSearchBean.getUuid());
                hashMap.put(lightningSearchBean.getServerId(), cids);
            }
        }

        return hashMap;
    }

    /**
     * Takes the log manager from the status checker, stamps the start time and sends the start
     * event. The success event measures its duration from this start time.
     */
    private void singleEventStart(String token) {
        if (mCheckStatus != null && mCheckStatus instanceof CheckDevActiveStatusByToken) {
            mUpdateLogManager = ((CheckDevActiveStatusByToken) mCheckStatus).getUpdateLogManager();
        }

        // This assignment repeats the token value already set in startActive.
        this.mToken = token;
        if (mUpdateLogManager != null) {
            mUpdateLogManager.setConfigStartTime(System.currentTimeMillis());
            mUpdateLogManager.getStartLogMap().put("token", mToken);
            mUpdateLogManager.getStartLogMap().put("type", config_type);
            if (mITuyaLogPlugin != null) {
                // Skipped silently when the log plugin service is absent.
                mITuyaLogPlugin.event("bc78b0af622a504d8d1d7dc12bf84f0c", mUpdateLogManager.getStartLogMap());
            }
        }
    }

    /**
     * 单个设备绑定成功
     */
    private void singleEventSuccess() {
        if (mCheckStatus != null && mCheckStatus instanceof CheckDevActiveStatusByToken) {
            mUpdateLogManager = ((CheckDevActiveStatusByToken) mCheckStatus).getUpdateLogManager();
        }

        // The has-success flag limits the success event to one per log manager, even when several
        // devices succeed.
        if (mUpdateLogManager != null && !mUpdateLogManager.isHasUpdateSuccess()) {
            mUpdateLogManager.setHasUpdateSuccess(true);
            mUpdateLogManager.setConfigEndTime(System.currentTimeMillis());
            mUpdateLogManager.getSuccessLogMap().put("token", mToken);
            mUpdateLogManager.getSuccessLogMap().put("type", config_type);
            // Duration is in whole seconds, truncated: a start of 1000 ms and an end of 13500 ms
            // give 12500 / 1000 = 12.
            mUpdateLogManager.getSuccessLogMap().put("time", String.valueOf((mUpdateLogManager.getConfigEndTime() - mUpdateLogManager.getConfigStartTime()) / 1000));
            mUpdateLogManager.getSuccessLogMap().put("currentTime", System.currentTimeMillis()+"");
            if (mITuyaLogPlugin != null) {
                mITuyaLogPlugin.event("3c99d3ab3debaf41d896296b490d2a85", mUpdateLogManager.getSuccessLogMap());
            }
        }
    }

    /**
     * 单个设备绑定失败
     */
    private void singleEventFailure() {
        if (mCheckStatus != null && mCheckStatus instanceof CheckDevActiveStatusByToken) {
            mUpdateLogManager = ((CheckDevActiveStatusByToken) mCheckStatus).getUpdateLogManager();
        }

        // The failure flag limits timeout and error-list reports to one failure event per log
        // manager.
        if (mUpdateLogManager != null && !mUpdateLogManager.isConfigFailure()) {
            mUpdateLogManager.setConfigFailure(true);
            mUpdateLogManager.getFailureLogMap().put("type", config_type);
            mUpdateLogManager.getFailureLogMap().put("token", mToken);
            mUpdateLogManager.getFailureLogMap().put("currentTime", System.currentTimeMillis()+"");
            if (mITuyaLogPlugin != null) {
                mITuyaLogPlugin.event("f22f53893cedc95aa34844b792f341ba", mUpdateLogManager.getFailureLogMap());
            }
        }
    }

}
