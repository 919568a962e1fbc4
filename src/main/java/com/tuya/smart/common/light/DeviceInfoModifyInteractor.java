/*
 * Carries out device info changes for a panel: image uploads go through the injected repository,
 * and icon queries go through a DeviceInfoRequest created in the constructor. Each method wraps
 * its caller's callback in a listener that forwards results, and does nothing further when that
 * callback is null. Server replies are read as JSON objects; a missing body or a missing expected
 * key is reported as code "300000" with "data error", while a request failure forwards the
 * server's own error code and message.
 */
package com.tuya.smart.common.light;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.panel.usecase.panelmore.interactor.ModifyDevInfoInteractor;
import com.tuya.smart.panel.usecase.panelmore.interactor.repository.DeviceInfoRepository;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

import java.io.File;

public class DeviceInfoModifyInteractor implements ModifyDevInfoInteractor {

    public final DeviceInfoRepository repository;
    public DeviceInfoRequest request;

    public DeviceInfoModifyInteractor(DeviceInfoRepository repository) {
        this.repository = repository;
        this.request = new DeviceInfoRequest();
    }

    @Override
    public void uploadDeviceImg(String devId, String type, File img, final ModifyDeviceImgCallback callback) {
        // Both outcomes pass straight through; the path URL from the repository reaches the
        // callback unchanged.
        repository.uploadDeviceImg(devId,type, img, new DeviceInfoRepository.UploadDeviceImgCallback(){
            @Override
            public void onSuccess(String pathUrl) {
                if(null!=callback){
                    callback.onSuccess(pathUrl);
                }
            }

            @Override
            public void onFailure() {
                if(null!=callback){
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void getNewDeviceIcon(String devId,final ITuyaDataCallback<String> callback) {
        // Success needs a non-null body containing "newIcon"; its string value goes to the
        // callback, so a body whose "newIcon" is null still counts as success with null.
        request.requestNewDeviceIcon(devId, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, JSONObject jsonObject, String s) {
                if(null!=callback){
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, JSONObject jsonObject, String s) {
                if(null!=callback){
                    if(null==jsonObject){
                        callback.onError("300000","data error");
                        return;
                    }

                    if(jsonObject.containsKey("newIcon")){
                        callback.onSuccess(jsonObject.getString("newIcon"));
                    }else{
                        callback.onError("300000","data error");
                    }
                }
            }
        });
    }

    @Override
    public void isDefaultDeviceIcon(String devId, final ITuyaDataCallback<Boolean> callback) {
        // Same reply handling as getNewDeviceIcon, but the "defaultIcon" value is read with
        // getBoolean and passed on as a Boolean.
        request.requestIsDefaultIcon(devId, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, JSONObject jsonObject, String s) {
                if(null!=callback){
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, JSONObject jsonObject, String s) {
                if(null!=callback){
                    if(null==jsonObject){
                        callback.onError("300000","data error");
                        return;
                    }

                    if(jsonObject.containsKey("defaultIcon")){
                        callback.onSuccess(jsonObject.getBoolean("defaultIcon"));
                    }else{
                        callback.onError("300000","data error");
                    }
                }
            }
        });
    }
}
