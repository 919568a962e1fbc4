package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.CommonConfigBean;

/**
 * The app's common configuration from the cloud, or the cloud's error.
 */
public interface ICommonConfigCallback {
    void onSuccess(CommonConfigBean bean);

    void onError(String code, String error);
}
