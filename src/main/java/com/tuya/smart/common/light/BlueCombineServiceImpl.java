/*
 * Keeps one set of device-update listeners and one set of lifecycle listeners, and fans events out
 * to them from several sources. Family detail always arrives from a cloud observer, and from a
 * local observer only while the network is down. Both feed handleHomeDetail, which binds a status
 * listener to that home and sends the merged device list. currentHome is the shared state and is
 * held under the object's lock. The Bluetooth state listener is always registered and removed on
 * the main thread, and is posted there when called from another thread.
 */
package com.tuya.smart.common.light;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.tuya.smart.android.ble.api.BluetoothStateChangedListener;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.event.ForeGroundStatusModel;
import com.tuya.smart.bluet.api.ITuyaBlueCombineService;
import com.tuya.smart.bluet.api.TuyaCombineDeviceUpdateListener;
import com.tuya.smart.bluet.api.TuyaCombineLifeCycleListener;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailCloudObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailExObserver;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.panelapi.AbsPanelLifecycleService;
import com.tuya.smart.panelapi.PanelLifecycleListener;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Relays home, device, Bluetooth, panel and app foreground events to the registered combine
 * listeners. startListening() attaches every source and stopListening() detaches them all.
 */
public class BlueCombineServiceImpl implements ITuyaBlueCombineService {

    /**
     * Copy-on-write lists let the dispatch loops below iterate a snapshot while listeners are
     * added or removed from other threads.
     */
    public CopyOnWriteArrayList<TuyaCombineDeviceUpdateListener> deviceUpdateListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<TuyaCombineLifeCycleListener> lifeCycleListeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the current home by registerHomeDetail2. An added device is looked up in the SDK's
     * data cache and its bean is passed on, while a removed device is reported by id only.
     */
    public HomeStatusListener homeStatusListener = new HomeStatusListener() {
        @Override
        public void onDeviceAdded(String devId) {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            for (TuyaCombineDeviceUpdateListener listener : deviceUpdateListeners) {
                listener.bdpdqbp(deviceBean);
            }
        }

        @Override
        public void onDeviceRemoved(String devId) {
            for (TuyaCombineDeviceUpdateListener listener : deviceUpdateListeners) {
                listener.bdpdqbp(devId);
            }
        }
    };

    /**
     * Each state change is passed straight to every lifecycle listener.
     */
    public BluetoothStateChangedListener bluetoothStateListener = new BluetoothStateChangedListener() {
        @Override
        public void onBluetoothStateChanged(boolean enable) {
            for (TuyaCombineLifeCycleListener listener : lifeCycleListeners) {
                listener.pdqppqb(enable);
            }
        }
    };

    /**
     * Drops callbacks with an empty or null id and discards the time arguments. Names do not pair
     * up one to one: bdpdqbp forwards to pppbppp, pdqppqb to qddqppb and qddqppb to pdqppqb, and
     * only bppdpdq keeps its name.
     */
    public PanelLifecycleListener panelLifecycleListener = new PanelLifecycleListener() {
        @Override
        public void bdpdqbp(String devId, long stayTime) {
            if (!TextUtils.isEmpty(devId)) {
                for (TuyaCombineLifeCycleListener listener : lifeCycleListeners) {
                    listener.pppbppp(devId);
                }
            }
        }

        @Override
        public void bppdpdq(String devId, long startTime) {
            if (!TextUtils.isEmpty(devId)) {
                for (TuyaCombineLifeCycleListener listener : lifeCycleListeners) {
                    listener.bppdpdq(devId);
                }
            }
        }

        @Override
        public void pdqppqb(String devId, long startTime) {
            if (!TextUtils.isEmpty(devId)) {
                for (TuyaCombineLifeCycleListener listener : lifeCycleListeners) {
                    listener.qddqppb(devId);
                }
            }
        }

        @Override
        public void qddqppb(String devId, long stayTime) {
            if (!TextUtils.isEmpty(devId)) {
                for (TuyaCombineLifeCycleListener listener : lifeCycleListeners) {
                    listener.pdqppqb(devId);
                }
            }
        }
    };

    /**
     * Delivered through the event bus once startListening() has registered this object. It forwards the
     * foreground flag to every lifecycle listener.
     */
    public void onEvent(ForeGroundStatusModel model) {
        boolean foreground = model.isForeground();
        for (TuyaCombineLifeCycleListener listener : lifeCycleListeners) {
            listener.bdpdqbp(foreground);
        }
    }

    public OnFamilyDetailExObserver familyDetailExObserver = new OnFamilyDetailExObserver() {
        @Override
        public void onFamilyDetailExChanged(HomeBean homeBean) {
            // While online, local changes are ignored, so only the cloud observer feeds
            // handleHomeDetail.
            if (!NetworkUtil.networkAvailable(TuyaSdk.getApplication())) {
                handleHomeDetail(homeBean);
            }
        }

        // Current-family detail from this observer is not used.
        @Override
        public void onGetCurrentFamilyDetail(HomeBean homeBean) {

        }
    };

    public OnFamilyDetailCloudObserver familyDetailCloudObserver = new OnFamilyDetailCloudObserver() {
        @Override
        public void onGetCurrentFamilyDetail(HomeBean homeBean) {
            handleHomeDetail(homeBean);
        }
    };

    /**
     * Detaches everything registerListeners attached, as well as the home status listener.
     * currentHome is cleared under the lock, so a later registerHomeDetail2 creates a fresh home
     * instance.
     */
    public final void unregisterListeners() {
        AbsFamilyService tuyaHomeService = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
        if (tuyaHomeService != null) {
            tuyaHomeService.removeFamilyDetailObserver(familyDetailCloudObserver);
            tuyaHomeService.removeFamilyDetailObserver(familyDetailExObserver);
        }

        AbsPanelLifecycleService absPanelLifecycleService = (AbsPanelLifecycleService) ServiceLocator.getService(AbsPanelLifecycleService.class.getName());
        if (absPanelLifecycleService != null) {
            absPanelLifecycleService.pdqppqb(panelLifecycleListener);
        }

        synchronized (this) {
            if (currentHome != null && currentHome.second != null) {
                currentHome.second.unRegisterHomeStatusListener(homeStatusListener);
                currentHome = null;
            }
        }

        // From a thread other than the main thread, the removal is posted and may run after this
        // method has returned.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            TuyaHomeSdk.getBleOperator().unregisterBluetoothStateListener(bluetoothStateListener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TuyaHomeSdk.getBleOperator().unregisterBluetoothStateListener(bluetoothStateListener);
                }
            });
        }
    }

    public final void registerListeners() {
        AbsFamilyService tuyaHomeService = (AbsFamilyService) ServiceLocator.getService(AbsFamilyService.class.getName());
        if (tuyaHomeService != null) {
            // 家庭云事件注册
            tuyaHomeService.addFamilyDetailObserver(familyDetailCloudObserver);
            // 家庭sdk本地事件注册
            tuyaHomeService.addFamilyDetailObserver(familyDetailExObserver);
            // Binds the status listener to the current home right away instead of waiting for the
            // first family detail callback.
            registerHomeDetail2(tuyaHomeService.getCurrentHomeId());
        }

        AbsPanelLifecycleService absPanelLifecycleService = (AbsPanelLifecycleService) ServiceLocator.getService(AbsPanelLifecycleService.class.getName());
        if (absPanelLifecycleService != null) {
            absPanelLifecycleService.bdpdqbp(panelLifecycleListener);
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            TuyaHomeSdk.getBleOperator().registerBluetoothStateListener(bluetoothStateListener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TuyaHomeSdk.getBleOperator().registerBluetoothStateListener(bluetoothStateListener);
                }
            });
        }
    }

    @Override
    public void stopListening() {
        unregisterListeners();
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    public void startListening() {
        registerListeners();
        // The event bus registration is what lets onEvent receive ForeGroundStatusModel events,
        // and stopListening undoes both steps.
        TuyaSdk.getEventBus().register(this);
    }

    @Override
    public void addDeviceUpdateListener(TuyaCombineDeviceUpdateListener listener) {
        // Duplicates are ignored, so a listener added twice still gets one call per event.
        if (!deviceUpdateListeners.contains(listener)) {
            deviceUpdateListeners.add(listener);
        }
    }

    @Override
    public void removeDeviceUpdateListener(TuyaCombineDeviceUpdateListener listener) {
        deviceUpdateListeners.remove(listener);
    }

    @Override
    public void addLifeCycleListener(TuyaCombineLifeCycleListener listener) {
        if (!lifeCycleListeners.contains(listener)) {
            lifeCycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifeCycleListener(TuyaCombineLifeCycleListener listener) {
        lifeCycleListeners.remove(listener);
    }

    /**
     * Home id paired with the home instance whose status listener is attached, or null when none
     * is; it is read and written only under this object's lock.
     */
    public Pair<Long, ITuyaHome> currentHome;

    /**
     * A zero id is ignored. A different id first unregisters the listener from the old home. For
     * example, if the listener is bound to home 5 and this is called with 7, home 5 is released
     * and a new instance for 7 is created. The same id keeps the existing instance and registers
     * the listener on it again. first is unboxed, so ids compare by value.
     */
    public final synchronized void registerHomeDetail2(long homeId) {
        if (homeId == 0)
            return;
        if (currentHome != null && currentHome.first != homeId && currentHome.second != null) {
            currentHome.second.unRegisterHomeStatusListener(homeStatusListener);
            currentHome = null;
        }
        if (currentHome == null) {
            ITuyaHome home = TuyaHomeSdk.newHomeInstance(homeId);
            currentHome = new Pair<>(homeId, home);
        }
        if (currentHome.second != null) {
            currentHome.second.registerHomeStatusListener(homeStatusListener);
        }
    }

    /**
     * Ignores a null bean, a missing device list or a zero home id. Otherwise it binds the status
     * listener to that home and sends its own and shared devices as one new list to the device
     * listeners; for example, 3 own and 2 shared devices give 5 entries. It then calls the
     * no-argument lifecycle callback.
     */
    public final synchronized void handleHomeDetail(HomeBean homeBean) {
        if (homeBean == null
                || homeBean.getDeviceList() == null
                || homeBean.getHomeId() == 0)
            return;
        registerHomeDetail2(homeBean.getHomeId());
        // A copy, so appending shared devices leaves the bean's own list unchanged.
        List<DeviceBean> deviceBeans = new ArrayList<>(homeBean.getDeviceList());
        if (deviceBeans == null) {
            deviceBeans = new ArrayList<>();
        }
        List<DeviceBean> sharedDevBeans = homeBean.getSharedDeviceList();
        if (sharedDevBeans != null && sharedDevBeans.size() > 0) {
            deviceBeans.addAll(sharedDevBeans);
        }
        for (TuyaCombineDeviceUpdateListener listener : deviceUpdateListeners) {
            listener.bdpdqbp(homeBean.getHomeId(), deviceBeans);
        }
        for (TuyaCombineLifeCycleListener listener : lifeCycleListeners) {
            listener.bdpdqbp();
        }
    }
}
