package com.tuya.smart.activator.relation.api;

import com.tuya.smart.activator.relation.api.callback.IDataCallBack;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * What pairing needs of the current home: its id, a pairing token for it, its devices (and those
 * that can let new devices in), its mesh, and the cloud's binding and reading of devices.
 * Registered in ServiceManager under this class's name; ActivatorRelationHolder holds it.
 */
public abstract class TyActivatorRelationService extends MallLifecycle {
    public abstract long getHomeId();

    public abstract void getToken(IDataCallBack<String> callback);

    public abstract List<DeviceBean> getDeviceList();

    public abstract List<String> getFreePassDevIds();

    public abstract List<String> getGatewayRouterDevIds();

    /** Reads the devices from the cloud into the home's data. */
    public abstract void queryDevices(List<String> devIds, IResultCallback callback);

    /** Binds a device that reaches the cloud itself (GPRS, Cat.1) by its uuid; answers its id. */
    public abstract void bindDevice(String uuid, String deviceId, Business.ResultListener<String> listener);

    public abstract List<BlueMeshBean> getBlueMeshBeans();

    public abstract void requestBlueMeshBean(IDataCallBack<BlueMeshBean> callback);
}
