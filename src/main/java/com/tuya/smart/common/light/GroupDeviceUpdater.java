package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.group.bean.UpdateGroupDeviceFailBean;
import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.group.usecase.callback.IMeshGetEnableGroupCallback;
import com.tuya.smart.group.usecase.callback.IMeshOperateGroupListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.api.ILightTuyaGroup;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies a group's membership change one device at a time, adds before removals, and reports
 * each step and the failed devices.
 */
public class GroupDeviceUpdater {
    private static final int FIRST_LOCAL_ID = 0x8001;
    private static final int LAST_LOCAL_ID = 0x80FF;

    public final Context context;

    public GroupDeviceUpdater(Context context) {
        this.context = context;
    }

    public void syncDevices(ILightTuyaGroup group, List<DeviceBean> addDevices, List<DeviceBean> removeDevices,
                            IMeshOperateGroupListener listener) {
        new Sync(group, addDevices, removeDevices, listener).next();
    }

    /**
     * The lowest local group address (from "8001") that no group of the mesh in the current home
     * uses.
     */
    public void getEnableGroupId(String meshId, IMeshGetEnableGroupCallback callback) {
        AbsFamilyService familyService = (AbsFamilyService) ServiceManager.getInstance().findService(AbsFamilyService.class.getName());
        HomeBean home = familyService == null ? null : TuyaLightSdk.getDataInstance().getHomeBean(familyService.getCurrentHomeId());
        Set<String> used = new HashSet<>();
        if (home != null && home.getGroupList() != null) {
            for (GroupBean group : home.getGroupList()) {
                if (TextUtils.equals(meshId, group.getMeshId()) && group.getLocalId() != null) {
                    used.add(group.getLocalId().toUpperCase());
                }
            }
        }
        for (int localId = FIRST_LOCAL_ID; localId <= LAST_LOCAL_ID; localId++) {
            String id = Integer.toHexString(localId).toUpperCase();
            if (!used.contains(id)) {
                callback.onSuccess(id);
                return;
            }
        }
        callback.onError("no free group address in mesh " + meshId);
    }

    private static class Sync implements IResultCallback {
        private final ILightTuyaGroup group;
        private final List<DeviceBean> addDevices;
        private final List<DeviceBean> removeDevices;
        private final IMeshOperateGroupListener listener;
        private final ArrayList<MeshGroupFailBean> failList = new ArrayList<>();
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
            DeviceBean device = current();
            done++;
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
            fail.setFailType(adding() ? UpdateGroupDeviceFailBean.FAIL_ADD : UpdateGroupDeviceFailBean.FAIL_DELETE);
            failList.add(fail);
            done++;
            listener.onOperateFail(device, done);
            next();
        }
    }
}
