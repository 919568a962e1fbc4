/*
 * Abstract base for an OTA model bound to one device ID. Each constructor stores the device ID,
 * plus the handler and control model where given, and then calls the subclass's init(). This class
 * never assigns otaBusiness, so a subclass has to create it, for example in init(), before
 * queryRssiSupport is called. onDestroy releases it if it exists. Because init() runs inside the
 * superclass constructor, subclass field initializers have not run yet when it executes.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.panel.newota.bean.RssiSupportBean;
import com.tuya.smart.panel.newota.view.IOTAView;
import com.tuya.smart.panel.newota.view.IUpdateInfoParse;

public abstract class BaseOtaModel extends BaseModel {

    public String mDevId;
    public IOTAView.IOTAControlModel mModel;
    public OtaBusiness otaBusiness;

    /**
     * Only this constructor sets mModel, so models built through the other two constructors have a
     * null mModel.
     */
    public BaseOtaModel(Context context, SafeHandler mHandler, String devId, IOTAView.IOTAControlModel model) {
        super(context, mHandler);
        this.mDevId = devId;
        this.mModel = model;
        // init() is called after mDevId is assigned so that subclasses can read the device ID
        // inside it.
        init();
    }

    public BaseOtaModel(Context context, String devId) {
        super(context);
        this.mDevId = devId;
        init();
    }

    public BaseOtaModel(Context context, SafeHandler mHandler, String devId) {
        super(context, mHandler);
        this.mDevId = devId;
        init();
    }

    public abstract void init();

    public abstract void startOTA();

    public abstract void initListener();

    public abstract void checkOTAInfo(IUpdateInfoParse parse);

    @Override
    public void onDestroy() {
        if (otaBusiness != null) {
            otaBusiness.onDestroy();
        }
    }

    /**
     * Adapts the business-layer listener to the SDK callback: a failure passes on the response's
     * error code and message, and a success passes on only the bean.
     */
    public void queryRssiSupport(String devId, final ITuyaResultCallback<RssiSupportBean> callback) {
        otaBusiness.queryRssi(devId, new Business.ResultListener<RssiSupportBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, RssiSupportBean rssiSupportBean, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, RssiSupportBean rssiSupportBean, String apiName) {
                callback.onSuccess(rssiSupportBean);
            }
        });
    }
}
