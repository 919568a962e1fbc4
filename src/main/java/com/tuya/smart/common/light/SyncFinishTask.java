/*
 * Runs on the presenter's handler after the edit-mode sync ends. A null or empty failure list
 * sends the success message. Otherwise the failure dialog shows the list with the total of devices
 * to add plus remove, for example 2 + 1 = 3. The non-cancellable progress dialog is cancelled last
 * in both cases.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;

import java.util.ArrayList;

public class SyncFinishTask implements Runnable {
    final ArrayList<MeshGroupFailBean> failList;
    final SyncOperateListener listener;
    public SyncFinishTask(SyncOperateListener listener, ArrayList<MeshGroupFailBean> failList){
        this.listener = listener;
        this.failList = failList;
    }
    @Override
    public void run() {
        if (failList == null || failList.isEmpty()) {
            this.listener.task.presenter.sendFinishMessage();
        } else {
            SyncDevicesTask deviceTask = this.listener.task;
            deviceTask.presenter.showFailList(failList, deviceTask.devicesToAdd.size() + this.listener.task.devicesToRemove.size());
        }
        if (failList != null) {
            for (MeshGroupFailBean failBean : failList) {
                String msg = "opera}teFinish fail:" + failBean.getName();
            }
        }
        this.listener.task.progressDialog.cancel();
    }
}
