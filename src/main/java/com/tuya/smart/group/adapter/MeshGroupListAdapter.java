/*
 * Turns two device lists into rows for the sigmesh adapter. Devices from setAddData come first as
 * checked rows and devices from setFoundData follow as unchecked rows, and each setter rebuilds
 * the whole row list. Click callbacks from the base adapter are translated into calls on the
 * caller's OnClickSelectListener. onDestroy empties both source lists.
 */
package com.tuya.smart.group.adapter;

import android.content.Context;

import com.tuya.smart.common.light.CallbackResult;
import com.tuya.smart.group.bean.GroupDeviceDetailBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The group's devices (delete icon) above the found ones (add icon), in the sigmesh row style.
 */
public class MeshGroupListAdapter extends StandardSigMeshAdapter {
    private final List<DeviceBean> addData = new ArrayList<>();
    private final List<DeviceBean> foundData = new ArrayList<>();

    public interface OnClickSelectListener {
        void onClickItem(int position, DeviceBean deviceBean);

        void onClickSelect(int position, DeviceBean deviceBean);
    }

    public MeshGroupListAdapter(Context context, final OnClickSelectListener listener) {
        super(context, new ArrayList<GroupDeviceDetailBean>());
        setOnSelectListener(new Function1<GroupDeviceDetailBean, CallbackResult>() {
            @Override
            public CallbackResult invoke(GroupDeviceDetailBean bean) {
                // The select state sent is 1 for a checked row and 0 otherwise, which tells the
                // listener which list the device came from; a device from the added list reports
                // 1.
                listener.onClickSelect(bean.isChecked() ? 1 : 0, bean.getDeviceBean());
                return CallbackResult.HANDLED;
            }
        });
        setOnItemClickListener(new Function1<GroupDeviceDetailBean, CallbackResult>() {
            @Override
            public CallbackResult invoke(GroupDeviceDetailBean bean) {
                // The position is found with indexOf on the base adapter's data, so it is the
                // row's index in the combined list.
                listener.onClickItem(getData().indexOf(bean), bean.getDeviceBean());
                return CallbackResult.HANDLED;
            }
        });
    }

    public void setAddData(List<DeviceBean> devices) {
        addData.clear();
        addData.addAll(devices);
        // Each setter keeps the other list, so setting the found devices after the added ones
        // still shows both.
        rebuild();
    }

    public void setFoundData(List<DeviceBean> devices) {
        foundData.clear();
        foundData.addAll(devices);
        rebuild();
    }

    private void rebuild() {
        // For example, two added and three found devices give five rows: indexes 0 and 1 checked,
        // indexes 2 to 4 unchecked.
        ArrayList<GroupDeviceDetailBean> rows = new ArrayList<>();
        for (DeviceBean device : addData) {
            rows.add(toRow(device, true));
        }
        for (DeviceBean device : foundData) {
            rows.add(toRow(device, false));
        }
        setDataList(rows);
    }

    private GroupDeviceDetailBean toRow(DeviceBean device, boolean checked) {
        GroupDeviceDetailBean row = new GroupDeviceDetailBean();
        row.setDeviceBean(device);
        row.setChecked(checked);
        // The online flag is copied from the device when the rows are built and is refreshed only
        // by the next rebuild.
        row.setOnline(device.getIsOnline());
        return row;
    }

    public void onDestroy() {
        addData.clear();
        foundData.clear();
    }
}
