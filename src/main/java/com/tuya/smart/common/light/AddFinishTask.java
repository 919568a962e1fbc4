/*
 * Runs on the presenter's handler once the create-group operation ends. A null or empty failure
 * list sends the presenter's success message. Otherwise the failure dialog gets the list and the
 * total of devices to add plus remove. In both cases the progress dialog is cancelled last.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;

import java.util.ArrayList;

class AddFinishTask implements Runnable {
    final ArrayList<MeshGroupFailBean> failList;
    final AddOperateListener listener;
    public AddFinishTask(AddOperateListener listener, ArrayList<MeshGroupFailBean> failList){
        this.listener = listener;
        this.failList = failList;
    }
    @Override
    public void run() {
        if (failList == null || failList.isEmpty()) {
            this.listener.task.presenter.sendFinishMessage();
        } else {
            AddGroupTask addTask = this.listener.task;
            addTask.presenter.showFailList(failList, addTask.devicesToAdd.size() + this.listener.task.devicesToRemove.size());
        }
        if (failList != null) {
            for (MeshGroupFailBean failBean : failList) {
                String msg = "opera}teFinish fail:" + failBean.getName();
            }
        }
        listener.task.progressDialog.cancel();
    }
}
