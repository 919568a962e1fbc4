/*
 * Applies a group's membership change in sequence. syncDevices starts a Sync, which adds each
 * device of the add list and then removes each device of the remove list. Each request is sent
 * only from the callback of the one before it. Every result, success or failure, moves a shared
 * counter, is reported with that counter and goes on to the next device, so a failure never stops
 * the run. When the counter reaches the total, onOperateFinish gets the collected failures.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.group.bean.UpdateGroupDeviceFailBean;
import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.group.usecase.callback.IMeshGetEnableGroupCallback;
import com.tuya.smart.group.usecase.callback.IMeshOperateGroupListener;
import com.tuya.smart.sdk.api.ILightTuyaGroup;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a group's membership change one device at a time, adds before removals, and reports
 * each step and the failed devices.
 */
public class GroupDeviceUpdater {
    public final Context mContext;

    public GroupDeviceUpdater(Context context) {
        this.mContext = context;
    }

    public void syncDevices(ILightTuyaGroup group, List<DeviceBean> addDevices, List<DeviceBean> removeDevices,
                            IMeshOperateGroupListener listener) {
        new Sync(group, addDevices, removeDevices, listener).next();
    }

    /**
     * A free local group address of the mesh. A plain group has no mesh to give one: this answers
     * the error; MeshGroupIdPresenter asks the cloud.
     */
    public void requestEnableGroupId(String meshId, IMeshGetEnableGroupCallback callback) {
        callback.onError("no local group address for " + meshId);
    }

    private static class Sync implements IResultCallback {
        private final ILightTuyaGroup group;
        private final List<DeviceBean> addDevices;
        private final List<DeviceBean> removeDevices;
        private final IMeshOperateGroupListener listener;
        private final ArrayList<MeshGroupFailBean> failList = new ArrayList<>();
        /**
         * Counts finished requests. Below addDevices.size() the current device is an add; from
         * there on, done minus the add count indexes removeDevices. With 2 adds and 3 removes,
         * done 3 means removeDevices.get(1).
         */
        private int done;

        Sync(ILightTuyaGroup group, List<DeviceBean> addDevices, List<DeviceBean> removeDevices, IMeshOperateGroupListener listener) {
            this.group = group;
            this.addDevices = addDevices;
            this.removeDevices = removeDevices;
            this.listener = listener;
        }

        private boolean adding() {
            return done < addDevices.size();
        }

        private DeviceBean current() {
            return adding() ? addDevices.get(done) : removeDevices.get(done - addDevices.size());
        }

        void next() {
            // With both lists empty, this reports finish at once with no failures.
            if (done == addDevices.size() + removeDevices.size()) {
                listener.onOperateFinish(failList);
            } else if (adding()) {
                group.addDevice(current().getDevId(), this);
            } else {
                group.removeDevice(current().getDevId(), this);
            }
        }

        @Override
        public void onSuccess() {
            // The device is read before the counter moves, because current() depends on done.
            DeviceBean device = current();
            done++;
            // The count passed is how many requests have finished so far, not the device's index.
            listener.onOperateSuccess(device, done);
            next();
        }

        @Override
        public void onError(String code, String error) {
            DeviceBean device = current();
            MeshGroupFailBean fail = new MeshGroupFailBean();
            fail.setDevId(device.getDevId());
            fail.setDevName(device.getName());
            fail.setIconUrl(device.getIconUrl());
            // adding() is checked before done++, so the fail type matches the request that failed.
            fail.setFailType(adding() ? UpdateGroupDeviceFailBean.FAIL_ADD : UpdateGroupDeviceFailBean.FAIL_DELETE);
            failList.add(fail);
            done++;
            listener.onOperateFail(device, done);
            next();
        }
    }
}
