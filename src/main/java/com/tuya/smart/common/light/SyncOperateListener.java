/*
 * Receives the edit-mode sync callbacks and posts a matching Runnable on the presenter's handler
 * for each, so no view is touched inside the callback. A success or failure for a single device
 * posts a text update with the reported count. The finish callback posts SyncFinishTask with the
 * failure list.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.group.usecase.callback.IMeshOperateGroupListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;

public class SyncOperateListener implements IMeshOperateGroupListener {
    final SyncDevicesTask task;
   public SyncOperateListener(SyncDevicesTask syncDevicesTask){
       this.task = syncDevicesTask;
   }
    @Override
    public void onOperateFinish(ArrayList<MeshGroupFailBean> failList) {
        MeshGroupDevicePresenter.getHandler(task.presenter).post(new SyncFinishTask(this,failList));
    }

    @Override
    public void onOperateSuccess(DeviceBean deviceBean, int total) {
        String msg = "operateSuccess bean:" + deviceBean.getName() + "success " + total;
        MeshGroupDevicePresenter.getHandler(task.presenter).post(new SyncProgressUpdate(this,total));
    }

    @Override
    public void onOperateFail(DeviceBean deviceBean, int total) {
        String msg = "operateFail bean:" + deviceBean.getName() + "success " + total;
        MeshGroupDevicePresenter.getHandler(task.presenter).post(new SyncFailProgressUpdate(this,total));
    }
}
