/*
 * Device list adapter that builds its delegates with DelegateListFactory.createFewStyle and gives
 * each one the device list controller. The constructor reads mDelegateList right after
 * super(context) returns, so the wiring covers whatever delegates the base constructor stored. A
 * null list or a null controller skips the wiring.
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
public final class DeviceListFewStyleAdapter extends AbsTuyaHomeDevListAdapter {
    public final IDeviceListController deviceListController;

    public DeviceListFewStyleAdapter(Context context, IDeviceListController controller) {
        super(context);
        this.deviceListController = controller;
        // 为每个Delegate设置设备列表控制器
        if(mDelegateList != null && controller != null) {
            // Each delegate must be a BaseListDelegate, or the cast below throws
            // ClassCastException.
            for(DelegateItem delegate : mDelegateList) {
                ((BaseListDelegate) delegate).setDeviceListController(controller);
            }
        }
    }


    @NonNull
    @Override
    public List<DelegateItem<? extends IBaseDelegateController>> generateDelegateList(Context context, LayoutInflater inflater) {
        List<DelegateItem<? extends IBaseDelegateController>> delegateList;
        // The raw List cast retypes the factory result without checking its elements at run time.
        delegateList = (List<DelegateItem<? extends IBaseDelegateController>>) (List) DelegateListFactory.createFewStyle(context, inflater);
        return delegateList;
    }
}
