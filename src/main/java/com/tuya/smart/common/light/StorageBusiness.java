/*
 * Requests a storage upload signature from the cloud API, version "3.0". The call needs a
 * logged-in session and posts the file name, type, method and biz fields. It runs asynchronously,
 * and the response is parsed into a StorageSign for the listener.
 */
package com.tuya.smart.common.light;

import com.tuya.sdk.user.bean.StorageSign;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;

public class StorageBusiness extends Business {

    public void getStorageUploadSign(String uploadFileName, String type, String method, String biz, ResultListener<StorageSign> listener) {
        TuyaApiParams apiParams = new ApiParams("tuya.m.storage.upload.sign", "3.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("uploadFileName", uploadFileName);
        apiParams.putPostData("type", type);
        apiParams.putPostData("method", method);
        apiParams.putPostData("biz", biz);

        asyncRequest(apiParams, StorageSign.class, listener);
    }

}
