/*
 * Receives the sync callbacks of the create-group flow and turns each one into a Runnable posted
 * on the presenter's handler, so no view is touched inside the callback itself. Success and
 * failure for a single device both post a text update carrying the reported count. The finish
 * callback posts AddFinishTask with the failure list.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.group.usecase.callback.IMeshOperateGroupListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;

public class AddOperateListener implements IMeshOperateGroupListener {
    final AddGroupTask task;

    public AddOperateListener(AddGroupTask addGroupTask){
        this.task = addGroupTask;
    }
    @Override
    public void onOperateFinish(ArrayList<MeshGroupFailBean> failList) {
        MeshGroupDevicePresenter.getHandler(task.presenter).post(new AddFinishTask(this, failList));
    }

    @Override
    public void onOperateSuccess(DeviceBean deviceBean, int total) {
        String msg = "operateSuccess bean:" + deviceBean.getName() + "success " + total;
        MeshGroupDevicePresenter.getHandler(task.presenter).post(new AddProgressUpdate(this,total));
    }

    @Override
    public void onOperateFail(DeviceBean deviceBean, int total) {
        String msg = "operateFail bean:" + deviceBean.getName() + "success " + total;
        MeshGroupDevicePresenter.getHandler(task.presenter).post(new AddFailProgressUpdate(this,total));
    }
}
