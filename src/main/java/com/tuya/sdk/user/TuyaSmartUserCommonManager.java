/*
 * Singleton facade for user-wide settings. It forwards the common-services config request to a
 * RegionModel and the time-zone update to a UserBaseBusiness, and the private constructor builds
 * both once. When the time-zone update succeeds, it also writes the new zone into the user held by
 * TuyaSmartUserCoreManager, so local state changes only after the server accepts the change.
 * onDestroy tears down both helpers.
 */
package com.tuya.sdk.user;

import com.tuya.sdk.user.business.UserBaseBusiness;
import com.tuya.sdk.user.model.RegionModel;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.api.IClearable;
import com.tuya.smart.interior.api.IUserCommonPlugin;
import com.tuya.smart.sdk.api.IResultCallback;

public class TuyaSmartUserCommonManager implements IUserCommonPlugin,IClearable {

    public final RegionModel regionModel;

    public final UserBaseBusiness mBusiness;

    /**
     * The instance lives in the nested holder class, so it is built only when getInstance first
     * touches that class. JVM class initialisation makes that creation happen once.
     */
    public static TuyaSmartUserCommonManager getInstance() {
        return TuyaSmartUserCommonManager.InnerTuyaSmartUserCommonManager.mInstance;
    }

    private TuyaSmartUserCommonManager() {
        regionModel = new RegionModel(TuyaSmartSdk.getApplication(), null);
        mBusiness = new UserBaseBusiness();
    }

    /**
     * 获取配置服务信息
     */
    @Override
    public void getCommonServices(ICommonConfigCallback callback) {
        regionModel.getCommonServices(callback);
    }

    public void onDestroy() {
        regionModel.onDestroy();
        mBusiness.onDestroy();
    }

    @Override
    public void updateTimeZone(final String timezoneId, final IResultCallback callback) {
        mBusiness.updateTimeZone(timezoneId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean response, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean response, String apiName) {
                // The cached user changes only on success. If no user is loaded, the server-side
                // change still reports success to the caller.
                User user = TuyaSmartUserCoreManager.getInstance().getUser();
                if (user != null) {
                    user.setTimezoneId(timezoneId);
                    TuyaSmartUserCoreManager.getInstance().saveUser(user);
                }
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static class InnerTuyaSmartUserCommonManager {
        public static final TuyaSmartUserCommonManager mInstance = new TuyaSmartUserCommonManager();
    }
}
