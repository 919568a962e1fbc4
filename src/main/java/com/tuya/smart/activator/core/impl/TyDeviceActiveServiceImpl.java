/*
 * Implements the pairing entry by handing each part on. Managers and searches are built fresh on
 * each call, the token comes from the relation service, and polling and activation go to one
 * ConfigBusiness that the service keeps. pollResult expects a token in the form fetchToken
 * returns. For each round it cuts out the cloud part of the token and splits the cloud's answer
 * into bound devices and refused ones.
 */
package com.tuya.smart.activator.core.impl;

import com.tuya.sdk.config.busniess.ConfigBusiness;
import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.ITyLightningSearchManager;
import com.tuya.smart.activator.core.api.ITyLocalNetworkSearchManager;
import com.tuya.smart.activator.core.api.TyDeviceActiveService;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.callback.ILoopResultCallBack;
import com.tuya.smart.activator.relation.api.callback.IDataCallBack;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.light.ActivatorRelationHolder;
import com.tuya.smart.common.light.ActiveManagerImpl;
import com.tuya.smart.common.light.LightningSearchManager;
import com.tuya.smart.common.light.LocalNetworkSearchManager;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pairing service: a new activation manager and new searches for each caller, the pairing
 * token of the current home, and one round of asking the cloud what was bound with a token.
 */
public class TyDeviceActiveServiceImpl extends TyDeviceActiveService {
    /**
     * One cloud client per service, shared by pollResult, activateByTokens and activateDevice.
     */
    private final ConfigBusiness business = new ConfigBusiness();

    @Override
    public ITyActiveManager getActiveManager() {
        // Each call returns a new ActiveManagerImpl; no instance is cached or shared between
        // callers.
        return new ActiveManagerImpl();
    }

    @Override
    public ITyLocalNetworkSearchManager getLocalNetworkSearchManager() {
        return new LocalNetworkSearchManager();
    }

    @Override
    public ITyLightningSearchManager getLightningSearchManager() {
        return new LightningSearchManager();
    }

    @Override
    public void fetchToken(IDataCallBack<String> callBack) {
        // The relation service builds the text; with TyActivatorRelationServiceImpl it is region,
        // token and secret joined, which pollResult cuts apart.
        ActivatorRelationHolder.INSTANCE.getRelationService().getToken(callBack);
    }

    /** The cloud knows the token without its region (2 characters) and secret, as PollingGetDevice asks. */
    @Override
    public void pollResult(String token, final ILoopResultCallBack callBack) {
        // Example: a 2-character region, an 8-character token and any secret give indexes 2 to 9,
        // which is the token; null, or a text shorter than 10 characters, goes on unchanged.
        String cloudToken = token != null && token.length() >= 10 ? token.substring(2, 10) : token;
        business.getDevsByToken(cloudToken, new Business.ResultListener<ConfigDevResp>() {
            @Override
            public void onFailure(BusinessResponse response, ConfigDevResp result, String apiName) {
                // The cloud's code and message reach the caller as they are; nothing is retried.
                callBack.onFailure(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ConfigDevResp result, String apiName) {
                List<DeviceBean> devices = new ArrayList<>();
                // A missing success list gives an empty list to onResult, never null; the error
                // list below is handled the same way.
                if (result.getSuccessDevices() != null) {
                    for (GwDevResp dev : result.getSuccessDevices()) {
                        // Only id, uuid, name, product, icon and online state are copied; other
                        // DeviceBean fields keep their defaults.
                        DeviceBean device = new DeviceBean();
                        device.setDevId(dev.getId());
                        device.setUuid(dev.getUuid());
                        device.setName(dev.getName());
                        device.setProductId(dev.getProductId());
                        device.setIconUrl(dev.getIconUrl());
                        device.setIsOnline(dev.getIsOnline());
                        devices.add(device);
                    }
                }
                List<TyDeviceActiveLimitBean> limits = new ArrayList<>();
                if (result.getErrorDevices() != null) {
                    for (ConfigErrorRespBean error : result.getErrorDevices()) {
                        // One limit per error entry, in the cloud's order.
                        TyDeviceActiveLimitBean limit = new TyDeviceActiveLimitBean();
                        limit.setErrorCode(error.getErrorCode());
                        limit.setErrorMsg(error.getErrorMsg());
                        limit.setId(error.getId());
                        limit.setUuid(error.getUuid());
                        limit.setName(error.getName());
                        limit.setIconUrl(error.getIconUrl());
                        limits.add(limit);
                    }
                }
                // Called once per poll, even when both lists are empty.
                callBack.onResult(devices, limits);
            }
        });
    }

    @Override
    public void activateByTokens(List<String> tokens, List<String> devIds) {
        // Passed straight to the cloud client with no callback, so the caller learns nothing of
        // the outcome here.
        business.activateByTokens(tokens, devIds);
    }

    @Override
    public void activateDevice(String devId) {
        business.activateDevice(devId);
    }
}
