/*
 * Edit-mode counterpart of AddGroupTask. It holds the add and remove lists, the progress text
 * view, its format and the dialog, and when posted by showSyncProgressDialog it starts the sync on
 * presenter.lightGroup. The SyncOperateListener it creates reaches those fields through its task
 * reference.
 */
package com.tuya.smart.common.light;

import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;

public class SyncDevicesTask implements Runnable {
    final ArrayList devicesToAdd;
    final ArrayList devicesToRemove;
    final MeshGroupDevicePresenter presenter;
    final TextView progressView;
    final String progressFormat;
    final Dialog progressDialog;
    public SyncDevicesTask(MeshGroupDevicePresenter presenter,ArrayList devicesToAdd, ArrayList devicesToRemove,TextView progressView, String progressFormat, Dialog progressDialog) {
        this.presenter = presenter;
        this.devicesToAdd = devicesToAdd;
        this.devicesToRemove = devicesToRemove;
        this.progressView = progressView;
        this.progressFormat = progressFormat;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        presenter.groupOperator.syncDevices(presenter.lightGroup, devicesToAdd, devicesToRemove, new SyncOperateListener(this));
    }
}
