/*
 * A one-off Business sends the request that GroupBusiness.groupParams builds for the group id, and
 * the parsed ShareInfoBean or the error is relayed to an SDK result callback.
 */
package com.tuya.smart.common.light;

import com.tuya.sdk.group.business.GroupBusiness;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.panel.usecase.panelmore.bean.ShareInfoBean;

/**
 * Asks the cloud who shared a group with this user.
 */
public final class ShareInfoManager {
    private ShareInfoManager() {
    }

    public static void queryShareInfo(long groupId, final ITuyaResultCallback<ShareInfoBean> callback) {
        new Business().asyncRequest(GroupBusiness.groupParams("tuya.m.group.share.from", groupId), ShareInfoBean.class, new Business.ResultListener<ShareInfoBean>() {
            @Override
            public void onFailure(BusinessResponse response, ShareInfoBean result, String apiName) {
                // On failure only the response's error code and message reach the callback; the
                // result argument is dropped.
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ShareInfoBean result, String apiName) {
                callback.onSuccess(result);
            }
        });
    }
}
