/*
 * Same wiring as the few-style adapter, but the delegate set comes from
 * DelegateListFactory.createMultiStyle. The controller is given to every delegate in mDelegateList
 * once super(context) has returned, unless the list or the controller is null.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.tuya.smart.common.light.BaseListDelegate;
import com.tuya.smart.common.light.DelegateItem;
import com.tuya.smart.common.light.DelegateListFactory;
import com.tuya.smart.homepage.device.list.api.IBaseDelegateController;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;

import java.util.List;

/**
 * 首页设备列表的Adapter
 */
public final class DeviceListMultiStyleAdapter extends AbsTuyaHomeDevListAdapter {
    public final IDeviceListController deviceListController;

    public DeviceListMultiStyleAdapter(Context context, IDeviceListController controller) {
        super(context);
        this.deviceListController = controller;
        // 为每个Delegate设置设备列表控制器
        if(mDelegateList != null && controller !=null) {
            // A delegate that is not a BaseListDelegate makes the cast below throw
            // ClassCastException.
            for(DelegateItem delegate : mDelegateList) {
                ((BaseListDelegate) delegate).setDeviceListController(controller);
            }
        }
    }

    @NonNull
    @Override
    public List<DelegateItem<? extends IBaseDelegateController>> generateDelegateList(Context context, LayoutInflater inflater) {
        // Unchecked raw cast; element types are not verified at run time.
        return (List<DelegateItem<? extends IBaseDelegateController>>) (List) DelegateListFactory.createMultiStyle(context, inflater);
    }

}
