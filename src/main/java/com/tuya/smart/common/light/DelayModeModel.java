/*
 * Adapts ModeSettingRepository requests for delay dates, mode devices, delay time and mode
 * settings to ITuyaResultCallback. Each public method passes its arguments unchanged to the
 * same-named repository method with an anonymous Business.ResultListener. Failures reach the
 * callback as onError with the error code and message from the BusinessResponse, successes as
 * onSuccess with the bean the listener receives. A null callback drops the result. onDestroy
 * forwards to the repository, so it should be called once the model is no longer used.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.security.base.api.bean.mode.DelayDateBean;
import com.tuya.smart.optimus.security.base.api.bean.mode.DelayTimeBean;
import com.tuya.smart.optimus.security.base.api.bean.mode.ModeSettingDeviceBean;
import com.tuya.smart.optimus.security.base.api.bean.mode.SaveModeSettingBean;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;

public class DelayModeModel extends BaseModel {

    /**
     * Created once in the constructor; onDestroy only reaches the instance held here at that time.
     */
    public ModeSettingRepository api;

    public DelayModeModel() {
        // BaseModel receives the application context, so the model holds no activity.
        super(TuyaSdk.getApplication());
        api = new ModeSettingRepository();
    }


    /**
     * Delivers the list of delay dates for the given gateway id.
     */
    public void getDelayDates(Long gwId, final ITuyaResultCallback<ArrayList<DelayDateBean>> resultCallback) {
        api.getDelayDates(gwId, new Business.ResultListener<ArrayList<DelayDateBean>>() {

            @Override
            public void onFailure(BusinessResponse response, ArrayList<DelayDateBean> beanList, String error) {
                if (resultCallback != null) {
                    // The listener's own error string is ignored; code and message come from the
                    // response.
                    resultCallback.onError(response.getErrorCode(), response.getErrorMsg());
                }

            }


            @Override
            public void onSuccess(BusinessResponse response, ArrayList<DelayDateBean> beanList, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(beanList);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        api.onDestroy();
    }

    /**
     * Delivers the devices of one mode for the given gateway.
     */
    public void getModeDevices(Long gwId, String modeId, final ITuyaResultCallback<ArrayList<ModeSettingDeviceBean>> resultCallback) {
        api.getModeDevices(gwId, modeId, new Business.ResultListener<ArrayList<ModeSettingDeviceBean>>() {

            @Override
            public void onFailure(BusinessResponse response, ArrayList<ModeSettingDeviceBean> beanList, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(response.getErrorCode(), response.getErrorMsg());
                }

            }


            @Override
            public void onSuccess(BusinessResponse response, ArrayList<ModeSettingDeviceBean> beanList, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(beanList);
                }
            }
        });
    }

    /**
     * Delivers the delay time of one device under the gateway.
     */
    public void getDelayTime(Long gwId, String deviceId, final ITuyaResultCallback<DelayTimeBean> resultCallback) {
        api.getDelayTime(gwId, deviceId, new Business.ResultListener<DelayTimeBean>() {

            @Override
            public void onFailure(BusinessResponse response, DelayTimeBean bean, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(response.getErrorCode(), response.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse response, DelayTimeBean bean, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(bean);
                }
            }
        });

    }

    /**
     * delayCommand and delayTime are sent unchanged; the callback receives the Boolean the
     * repository reports.
     */
    public void setDelayTime(Long gwId, final String deviceId, int delayCommand, int delayTime, final ITuyaResultCallback<Boolean> resultCallback) {
        api.setDelayTime(gwId, deviceId, delayCommand, delayTime, new Business.ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse response, Boolean bean, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(response.getErrorCode(), response.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean bean, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Sends the whole settings list for one mode; success yields the repository's Boolean result.
     */
    public void saveModeSettings(Long gwId, String modeId, ArrayList<SaveModeSettingBean> data, final ITuyaResultCallback<Boolean> resultCallback) {
        api.saveModeSettings(gwId, modeId, data, new Business.ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse response, Boolean bean, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(response.getErrorCode(), response.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean bean, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(bean);
                }
            }
        });
    }


}
