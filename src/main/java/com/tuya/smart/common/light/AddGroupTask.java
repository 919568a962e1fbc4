/*
 * Holds the device diff and progress widgets for the create-group flow. When the handler runs it,
 * a second after showAddGroupProgress, it starts the sync through the presenter's groupOperator.
 * The AddOperateListener built around this task lets later callbacks reach the same lists, text
 * view, format and dialog.
 */
package com.tuya.smart.common.light;

import android.app.Dialog;
import android.widget.TextView;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;

public class AddGroupTask implements Runnable {
    final ArrayList<DeviceBean> devicesToAdd;
    final ArrayList<DeviceBean> devicesToRemove;
    final MeshGroupDevicePresenter presenter;
    final TextView progressView;
    final String progressFormat;
    final Dialog progressDialog;
    public AddGroupTask(MeshGroupDevicePresenter presenter, ArrayList<DeviceBean> addDevicesIds,ArrayList<DeviceBean> removeDeviceIds,TextView messageText, String tipFormat, Dialog dialog) {
        this.presenter = presenter;
        this.devicesToAdd = addDevicesIds;
        this.devicesToRemove = removeDeviceIds;
        this.progressView = messageText;
        this.progressFormat = tipFormat;
        this.progressDialog = dialog;
    }

    @Override
    public void run() {
        // Reads presenter.lightGroup at run time, so createGroup must set it before this runs.
        presenter.groupOperator.syncDevices(presenter.lightGroup, devicesToAdd, devicesToRemove, new AddOperateListener(this));
    }
}
