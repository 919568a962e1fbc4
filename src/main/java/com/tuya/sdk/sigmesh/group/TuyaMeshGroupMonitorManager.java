/*
 * Passes group MQTT events for a single group ID to an IGroupListener. The constructor rejects a
 * null listener, then registers this object for GroupMqttMessage events if the device plugin
 * service can be found. onResult keeps only GroupMqttMessage results and hands them to the private
 * handler. That handler reports a removal or an info update only when the message's group ID
 * equals the stored one. onDestroy removes the registration through the same service lookup, so it
 * should be called when monitoring ends.
 */
package com.tuya.sdk.sigmesh.group;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.common.light.GroupMqttMessage;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.sdk.api.IGroupListener;

public class TuyaMeshGroupMonitorManager implements IDeviceMqttProtocolListener {

    public final long mGroupId;

    public final IGroupListener mIGroupListener;

    public TuyaMeshGroupMonitorManager(long groupId, IGroupListener groupMgrCallback) {
        // The check comes first, so a null listener throws before anything is registered.
        if (groupMgrCallback == null) {
            throw new IllegalArgumentException();
        }
        mGroupId = groupId;

        ITuyaDevicePlugin service = PluginManager.service(ITuyaDevicePlugin.class);
        if (null != service) {
            service.getTuyaSmartDeviceInstance().registerDeviceMqttListener(GroupMqttMessage.class, this);
        }
        // The listener is assigned after registration, so it is final but set only once
        // construction finishes.
        mIGroupListener = groupMgrCallback;
    }

    private void onGroupMessage(GroupMqttMessage message) {
        // action type 0: group removed, 2: group info updated
        if (message.getActionType() == 0) {
            if (mIGroupListener != null) {
                if (message.getGroupId() == mGroupId) {
                    mIGroupListener.onGroupRemoved(message.getGroupId());
                }
            }
        } else if (message.getActionType() == 2) {
            if (mIGroupListener != null) {
                if (message.getGroupId() == mGroupId) {
                    mIGroupListener.onGroupInfoUpdate(mGroupId);
                }
            }
        }
    }

    public void onDestroy() {
        ITuyaDevicePlugin service = PluginManager.service(ITuyaDevicePlugin.class);
        if (null != service) {
            service.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(GroupMqttMessage.class, this);
        }
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof GroupMqttMessage) {
            onGroupMessage((GroupMqttMessage) result);
        }
    }
}
