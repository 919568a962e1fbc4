/*
 * Finishes an image upload by recording the image's cloud key, local key, title and size through
 * saveImageInfo. It then reports the outcome through the inherited success or failure callback,
 * passing the original and destination paths and the ret value it was given.
 */
package com.tuya.smart.common.light;

import com.facebook.react.bridge.ReactApplicationContext;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.ImageOldBean;

import java.util.List;

public class ImageUploadTask extends BaseImageUploader{

    public ImageUploadTask(ReactApplicationContext reactContext, String bizName, String bizKey, List<ImageOldBean> mFileList){
        super(reactContext,  bizName, bizKey,mFileList);
    }

    @Override
    public void syncImage(String ret, final ImageOldBean image) {
        //云端同步
        uploadBusiness.saveImageInfo(bizName, image.cloudKey, image.localKey, image.title, image.fileSize, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String o, String s) {
                // The business response is handed to the failure callback along with ret.
                onUploadFailed(image.originPath, image.destPath,ret,businessResponse);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String o, String s) {
                onUploadSucceeded(image.originPath, image.destPath,ret);
            }
        });

    }

}
