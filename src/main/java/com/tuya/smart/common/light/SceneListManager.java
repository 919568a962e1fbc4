/*
 * Process-wide hub that fans scene-related events out to registered ISceneListenerCallback
 * objects. Creating the singleton registers four listener fields with the home SDK's scene
 * manager, the device service and the family service; each listener loops over the callbacks and
 * forwards the event. onDestroy undoes those registrations. Java runs the listener field
 * initializers before the constructor body, so they are already set when the constructor calls
 * registerListeners.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.tuya.smart.domain.api.api.ISceneListListenerUseCase;
import com.tuya.smart.domain.api.callback.ISceneListenerCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.sdk.api.IDevSceneListUpdateListener;
import com.tuya.smart.sdk.api.ISmartUpdateListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SceneListManager implements ISceneListListenerUseCase {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    public static volatile SceneListManager instance;
    /**
     * CopyOnWriteArrayList lets callbacks register or unregister while an event is being
     * delivered; each loop walks a snapshot, so such a change takes effect from the next event.
     */
    public List<ISceneListenerCallback> callbacks = new CopyOnWriteArrayList();
    public AbsDeviceService deviceService;
    public AbsFamilyService familyService;

    public SceneListManager() {
        registerListeners();
    }

    public static SceneListManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (SceneListManager.class) {
                if (instance == null) {
                    instance = new SceneListManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        // onDestroy does not clear instance, so getInstance keeps returning this object, and its
        // events stay off until registerListeners runs again.
        if (smartUpdateListener != null) {
            TuyaHomeSdk.getSceneManagerInstance().unRegisterSmartUpdateListener(smartUpdateListener);
        }
        if (devSceneListUpdateListener != null) {
            TuyaHomeSdk.getSceneManagerInstance().unRegisterDevSceneListUpdateListener(devSceneListUpdateListener);
        }
        if (this.familyService != null) {
            this.familyService.unregisterFamilyChangeObserver(familyChangeObserver);
        }
        if (this.deviceService != null) {
            this.deviceService.unregisterDeviceServiceListener(deviceServiceListener);
        }
    }

    @Override
    public void registerListeners() {
        TuyaHomeSdk.getSceneManagerInstance().registerSmartUpdateListener(smartUpdateListener);
        TuyaHomeSdk.getSceneManagerInstance().reisterDevSceneListUpdateListener(devSceneListUpdateListener);
        // The device service comes from ServiceManager and the family service from ServiceLocator;
        // if either returns null, events from that source are simply never received.
        this.deviceService = (AbsDeviceService) ServiceManager.getInstance().getService(AbsDeviceService.class.getName());
        if (this.deviceService != null) {
            this.deviceService.registerDeviceServiceListener(deviceServiceListener);
        }
        this.familyService = (AbsFamilyService) ServiceLocator.getInstance().getService(AbsFamilyService.class.getName());
        if (this.familyService != null) {
            this.familyService.registerFamilyChangeObserver(familyChangeObserver);
        }
    }

    @Override
    public void registerCallback(ISceneListenerCallback iSceneListenerCallback) {
        // The contains check stops duplicates, so each callback hears an event once even if
        // registered twice.
        if (!this.callbacks.contains(iSceneListenerCallback)) {
            this.callbacks.add(iSceneListenerCallback);
        }
    }

    @Override
    public void unregisterCallback(ISceneListenerCallback iSceneListenerCallback) {
        // Removing a callback that was never registered leaves the list unchanged.
        this.callbacks.remove(iSceneListenerCallback);
    }

    public ISmartUpdateListener smartUpdateListener = new ISmartUpdateListener() {
        @Override
        public void onSmartUpdateListener() {
            for (ISceneListenerCallback iSceneListenerCallback : SceneListManager.this.callbacks) {
                iSceneListenerCallback.onSmartUpdateListener();
            }
        }

        @Override
        public void onCollectionsUpdateListener() {
            for (ISceneListenerCallback iSceneListenerCallback : SceneListManager.this.callbacks) {
                iSceneListenerCallback.onCollectionsUpdateListener();
            }
        }
    };
    public IDevSceneListUpdateListener devSceneListUpdateListener = new IDevSceneListUpdateListener() {
        @Override
        public void onDevSceneListUpdate(List<SceneBean> list) {
            for (ISceneListenerCallback iSceneListenerCallback : SceneListManager.this.callbacks) {
                iSceneListenerCallback.onDevSceneListUpdate(list);
            }
        }
    };
    public OnFamilyChangeObserver familyChangeObserver = new OnFamilyChangeObserver() {
        @Override
        public void onFamilyChanged(long familyId, String familyName) {
            for (ISceneListenerCallback iSceneListenerCallback : SceneListManager.this.callbacks) {
                iSceneListenerCallback.onFamilyChanged(familyId, familyName);
            }
        }
    };
    public OnDeviceServiceListener deviceServiceListener = new OnDeviceServiceListener() {
        @Override
        public void onDevicesAdd(List<String> list, boolean isAdded) {
            // A null or empty list triggers nothing.
            if (list != null && !list.isEmpty()) {
                for (String devId : list) {
                    DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                    // gateway devices may bring scenes of their sub-devices
                    if (deviceBean != null && (deviceBean.is433Wifi() || deviceBean.isZigBeeWifi() || deviceBean.isSigMeshWifi() || deviceBean.isBleMeshWifi() || deviceBean.isBlueMeshWifi())) {
                        for (ISceneListenerCallback iSceneListenerCallback : SceneListManager.this.callbacks) {
                            iSceneListenerCallback.onSmartUpdateListener();
                        }
                    }
                }
            }
        }

        @Override
        public void onDeviceRemoved(String devId) {
            // Every device removal triggers a full refresh, whatever the device type.
            for (ISceneListenerCallback iSceneListenerCallback : SceneListManager.this.callbacks) {
                iSceneListenerCallback.onSmartUpdateListener();
            }
        }

        @Override
        public void onGroupAdd(long groupId) {
        }

        @Override
        public void onGroupDissolved(long groupId) {
            // A dissolved group also triggers a full refresh, while the empty methods below (group
            // add, renames, share changes) notify nobody.
            for (ISceneListenerCallback iSceneListenerCallback : SceneListManager.this.callbacks) {
                iSceneListenerCallback.onSmartUpdateListener();
            }
        }

        @Override
        public void onDeviceNameChanged(String devId, String name) {
        }

        @Override
        public void onGroupNameChanged(long groupId, String name) {
        }

        @Override
        public void onShareDeviceChanged(List<DeviceBean> list) {
        }

        @Override
        public void onShareFamilyRemoved() {
        }

        @Override
        public void onShareGroupChanged(List<GroupBean> list) {
        }
    };
}
