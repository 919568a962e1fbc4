/*
 * Changes one group through cloud calls. When the cloud accepts a member change, the cached
 * group's id list and device beans are rebuilt to match. Renaming and dismissing only pass on the
 * cloud's answer. Group notices come through a monitor made for each registered listener.
 * onDestroy ends both the business object and the monitor.
 */
package com.tuya.sdk.group;

import com.tuya.sdk.group.business.GroupBusiness;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.sdk.sigmesh.group.TuyaMeshGroupMonitorManager;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.ILightTuyaGroup;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A group whose members change in the cloud; the cached group follows each change that the
 * cloud accepted.
 */
public class LightTuyaGroup implements ILightTuyaGroup {
    private final long groupId;
    private final GroupBusiness business = new GroupBusiness();
    /**
     * At most one monitor; null until a listener is registered.
     */
    private TuyaMeshGroupMonitorManager monitor;

    public LightTuyaGroup(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void addDevice(final String devId, IResultCallback callback) {
        // The join flag decides whether the member lists gain or lose the id once the cloud
        // accepts.
        business.addDevice(groupId, devId, new MemberChange(devId, true, callback));
    }

    @Override
    public void removeDevice(String devId, IResultCallback callback) {
        business.removeDevice(groupId, devId, new MemberChange(devId, false, callback));
    }

    /**
     * The group's cloud notices (info changed, removed) reach the listener until onDestroy.
     */
    @Override
    public void registerGroupListener(IGroupListener listener) {
        if (monitor != null) {
            // The previous monitor is destroyed, so only the latest listener hears notices.
            monitor.onDestroy();
        }
        monitor = new TuyaMeshGroupMonitorManager(groupId, listener);
    }

    @Override
    public void renameGroup(final String name, final IResultCallback callback) {
        // Only the cloud is renamed; the cached group keeps its old name here.
        business.renameGroup(groupId, name, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void lightingDismissGroup(final ITuyaResultCallback<Map> callback) {
        business.dismissGroup(groupId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                // The callback gets an empty map, and the cached group is not removed here.
                callback.onSuccess(new HashMap());
            }
        });
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
        if (monitor != null) {
            monitor.onDestroy();
        }
    }

    /**
     * Applies one accepted member change to the cached group, then reports success.
     */
    private class MemberChange implements Business.ResultListener<Boolean> {
        private final String devId;
        private final boolean join;
        private final IResultCallback callback;

        MemberChange(String devId, boolean join, IResultCallback callback) {
            this.devId = devId;
            this.join = join;
            this.callback = callback;
        }

        @Override
        public void onFailure(BusinessResponse response, Boolean result, String apiName) {
            // The callback must not be null: neither path checks it.
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }

        @Override
        public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
            // If the group is not cached, only the callback hears of the success.
            GroupBean group = TuyaHomeDataManager.getInstance().getGroupBean(groupId);
            if (group != null) {
                // Copies are edited and then set back, so the cached lists are replaced rather
                // than changed in place. A null list starts empty.
                ArrayList<String> devIds = group.getDevIds() == null ? new ArrayList<String>() : new ArrayList<>(group.getDevIds());
                ArrayList<DeviceBean> members = group.getDeviceBeans() == null ? new ArrayList<DeviceBean>() : new ArrayList<>(group.getDeviceBeans());
                DeviceBean device = TuyaHomeDataManager.getInstance().getDeviceBean(devId);
                // Removing before any add keeps the id at most once. Example: with ids [a, b],
                // joining a gives [b, a]; joining c gives [a, b, c]; leaving c from [a, b] changes
                // nothing.
                devIds.remove(devId);
                members.remove(device);
                if (join) {
                    devIds.add(devId);
                    // A device that is not cached still joins by id but gets no bean in the member
                    // list.
                    if (device != null) {
                        members.add(device);
                    }
                }
                group.setDevIds(devIds);
                group.setDeviceBeans(members);
            }
            callback.onSuccess();
        }
    }
}
