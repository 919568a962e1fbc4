/*
 * Exposes Bluetooth device activation, pre-connection, disconnection and data channels by looking
 * up an IConnectController from TuyaBleConnectorManager and dispatching on its concrete class. The
 * lookup uses uuid and device type for activator and preConnect, and devId elsewhere. activator
 * builds one parameter map and then either hands it to a ControllerBean, configures a beacon from
 * the cached scan record, or passes it to setInfo before connectOrRegisterDevice. Most other calls
 * act only on a BleDeviceController and otherwise return without calling the listener, while
 * preConnect reports that case as unsupported. Multi-mode status listeners are wrapped, and the
 * wrappers are kept in a map so unregistering can find them.
 */
package com.tuya.sdk.ble.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tuya.sdk.ble.core.beacon.activate.TYBeaconConfigController;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.controller.impl.BleDeviceController;
import com.tuya.sdk.ble.core.controller.listener.OnConnectListener;
import com.tuya.sdk.ble.core.controller.listener.OnRevChannelListener;
import com.tuya.sdk.ble.core.controller.listener.OnSendChannelListener;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.open.TuyaBleConnectorManager;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.protocol.api.OnMultiModeDevStatusListener;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.sdk.ble.core.third.InnerThirdProtocolController;
import com.tuya.smart.android.ble.ITuyaBleController;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.BleControllerUpdateBean;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.android.ble.api.OnBleConnectListener;
import com.tuya.smart.android.ble.api.OnBleMultiModeDevStatusListener;
import com.tuya.smart.android.ble.api.OnBleRevChannelListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TuyaBleController implements ITuyaBleController {
    public static final String TAG = "tyble_TuyaBleController";
    public final static String PARAM_TOKEN = "token";
    public final static String PARAM_PWD = "password";
    public final static String PARAM_SSID = "ssid";
    public final static String PARAM_TIMEOUT = "timeout";
    public final static String PARAM_MAC = "mac";

    /**
     * Wrappers keyed by the caller listener's hashCode; registering the same listener again, or
     * another with an equal hashCode, replaces the stored entry while the earlier wrapper stays
     * registered with its controller.
     */
    public final Map<Integer, OnMultiModeDevStatusListener> multiModeDevStatusListenerMap = new ConcurrentHashMap<>();

    @Override
    public void activator(@NonNull final BleControllerBean bleControllerBean) {
        TuyaBleConnectorManager.getInstance().sourceCheck();
        IConnectController connectController = TuyaBleConnectorManager.getInstance()
                .getConnectController(bleControllerBean.uuid, bleControllerBean.deviceType);
        // With no controller for this uuid and type, the method returns without calling the
        // activator listener.
        if (connectController == null) {
            return;
        }
        // One adapter serves as both activator and config listener; each terminal callback reads
        // and then clears bleControllerBean.onBleActivatorListener, so only the first of success,
        // error or disconnect reaches the caller.
        OnBleConfigListener onBleConfigListener = new OnBleConfigListener() {
            @Override
            public void onConnectStatusChanged(String devId, String uuid) {
            }

            @Override
            public void onError(String devId, String uuid, String mac, boolean isShare, int errorCode, String errorMsg, Object handle) {
                OnBleActivatorListener activatorListener = bleControllerBean.onBleActivatorListener;
                if (activatorListener != null) {
                    activatorListener.onError(errorCode, errorMsg, handle);
                    bleControllerBean.onBleActivatorListener = null;
                }
            }

            @Override
            public void onConfigSuccess(String devId, DeviceBean deviceBean) {
                OnBleActivatorListener activatorListener = bleControllerBean.onBleActivatorListener;
                if (activatorListener != null) {
                    activatorListener.onConfigSuccess(deviceBean);
                    bleControllerBean.onBleActivatorListener = null;
                }
            }

            @Override
            public void onDisconnect(String devId, String uuid, String mac, boolean isShare) {
                OnBleActivatorListener activatorListener = bleControllerBean.onBleActivatorListener;
                if (activatorListener != null) {
                    // A disconnect during activation is reported as error 208, with GattCode's
                    // message for that code.
                    String errorMsg = GattCode.getCodeMsg(208);
                    activatorListener.onError(208, errorMsg, null);
                    bleControllerBean.onBleActivatorListener = null;
                }
            }
        };
        connectController.registerBleActivatorListener(onBleConfigListener);
        connectController.registerBleConfigListener(onBleConfigListener);

        // Shared network and timeout parameters; they reach the controller through
        // ControllerBean.params in the first branch and through setInfo in the last, while the
        // beacon branch does not use them.
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_SSID, bleControllerBean.ssid);
        params.put(PARAM_PWD, bleControllerBean.pwd);
        params.put(PARAM_TOKEN, bleControllerBean.token);
        params.put(PARAM_MAC, bleControllerBean.mac);
        params.put(PARAM_TIMEOUT, bleControllerBean.timeout);

        // Only a positive homeId is written, so 0 or a negative value leaves the group id
        // untouched by this call.
        if (bleControllerBean.homeId > 0) {
            TuyaBleManager.INSTANCE.setGId(bleControllerBean.homeId);
        }

        // Both of these controller kinds take their settings from a ControllerBean and are started
        // with activator().
        if (connectController instanceof BleDeviceController || connectController instanceof InnerThirdProtocolController) {

            // directly and isForce are fixed to false for activation.
            ControllerBean controllerBean = new ControllerBean.Builder()
                    .address(bleControllerBean.address)
                    .deviceType(bleControllerBean.deviceType)
                    .devName(bleControllerBean.deviceName)
                    .isShare(bleControllerBean.isShare)
                    .directly(false)
                    .isForce(false)
                    .uuid(bleControllerBean.uuid)
                    .productId(bleControllerBean.productId)
                    .params(params)
                    .build();
            connectController.setControllerBean(controllerBean);

            connectController.activator();
        } else if (connectController instanceof TYBeaconConfigController) {
            // beacon devices are configured from their cached scan record
            BLEScanDevBean bleScanDevBean = null;

            // Linear search of the cached unbound scan results; TextUtils.equals also counts two
            // nulls as equal, so a null uuid matches the first entry that has no devUuId.
            for (BLEScanDevBean scanDevBean : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
                if (TextUtils.equals(bleControllerBean.uuid, scanDevBean.devUuId)) {
                    bleScanDevBean = scanDevBean;
                    break;
                }
            }

            if (bleScanDevBean != null) {
                ((TYBeaconConfigController) connectController).setDeviceConfig(bleControllerBean.homeId, bleScanDevBean, null);
                connectController.activator();
            } else {
                // Without a scan record the beacon cannot be configured, so error 120 is reported
                // once and the listener is cleared.
                OnBleActivatorListener activatorListener = bleControllerBean.onBleActivatorListener;
                if (activatorListener != null) {
                    activatorListener.onError(120, GattCode.getCodeMsg(120), null);
                    bleControllerBean.onBleActivatorListener = null;
                }
            }
        } else {
            // Any other controller gets the same data positionally, with the flags and the two
            // null arguments fixed; it is then told to connect or register instead of activator().
            connectController.setInfo(false
                    , false
                    , bleControllerBean.address
                    , bleControllerBean.deviceType
                    , null, null
                    , bleControllerBean.uuid
                    , bleControllerBean.productId
                    , bleControllerBean.deviceName
                    , false
                    , bleControllerBean.isShare
                    , params);
            connectController.connectOrRegisterDevice();
        }

    }

    @Override
    public void preConnect(@NonNull final BleControllerBean bleControllerBean) {
        IConnectController connectController = TuyaBleConnectorManager.getInstance()
                .getConnectController(bleControllerBean.uuid, bleControllerBean.deviceType);
        if (connectController == null) {
            return;
        }
        // Pre-connection is offered only for BleDeviceController; any other type fails with
        // 205201.
        if (connectController instanceof BleDeviceController) {
            if (bleControllerBean.homeId > 0) {
                TuyaBleManager.INSTANCE.setGId(bleControllerBean.homeId);
            }

            // Unlike activation, this bean carries no parameter map.
            ControllerBean controllerBean = new ControllerBean.Builder()
                    .address(bleControllerBean.address)
                    .deviceType(bleControllerBean.deviceType)
                    .devName(bleControllerBean.deviceName)
                    .isShare(bleControllerBean.isShare)
                    .directly(false)
                    .isForce(false)
                    .uuid(bleControllerBean.uuid)
                    .productId(bleControllerBean.productId)
                    .build();
            connectController.setControllerBean(controllerBean);
            if (bleControllerBean.onBleConnectListener != null) {
                // Registered before preConnect() so an early result is not missed; the listener
                // removes itself on the first success or failure, so later results are not
                // forwarded.
                connectController.registerOnPreConnectListener(new OnConnectListener() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        connectController.unregisterOnPreConnectListener(this);
                        bleControllerBean.onBleConnectListener.onSuccess(map);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, Object handle) {
                        connectController.unregisterOnPreConnectListener(this);
                        bleControllerBean.onBleConnectListener.onFailure(errorCode, errorMsg, handle);
                    }
                });
            }
            connectController.preConnect();
        } else {
            OnBleConnectListener onBleConnectListener = bleControllerBean.onBleConnectListener;
            if (onBleConnectListener != null) {
                onBleConnectListener.onFailure(205201, "FUNCTION_NOT_SUPPORT", null);
            }
        }
    }

    @Override
    public void registerMultiModeDevStatusListener(final String devId, final OnBleMultiModeDevStatusListener listener) {
        // A null listener, a missing controller or a non-BleDeviceController all return silently,
        // so no wrapper is stored.
        if (listener == null) {
            return;
        }

        IConnectController connectController = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (connectController == null) {
            return;
        }
        if (!(connectController instanceof BleDeviceController)) {
            return;
        }
        OnMultiModeDevStatusListener onMultiModeDevStatusListener = new OnMultiModeDevStatusListener() {
            @Override
            public void onActivatorStatusChanged(int status) {
                listener.onActivatorStatusChanged(status);
            }
        };
        connectController.registerOnMultiModeDevStatusListener(onMultiModeDevStatusListener);
        // The key lets unregisterMultiModeDevStatusListener find this wrapper from the caller's
        // listener alone.
        multiModeDevStatusListenerMap.put(listener.hashCode(), onMultiModeDevStatusListener);
    }

    @Override
    public void unregisterMultiModeDevStatusListener(String devId, OnBleMultiModeDevStatusListener listener) {
        if (listener == null) {
            return;
        }

        IConnectController connectController = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (connectController == null) {
            return;
        }
        if (!(connectController instanceof BleDeviceController)) {
            return;
        }

        // remove returns null when no wrapper was stored for this listener, and that null is what
        // is passed to the controller.
        connectController.unregisterOnMultiModeDevStatusListener(multiModeDevStatusListenerMap.remove(listener.hashCode()));
    }

    @Override
    public void disconnectDevice(String devId) {
        IConnectController connectController = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (connectController == null) {
            return;
        }
        // Disconnect is issued only for BleDeviceController; other controller kinds are ignored.
        if (!(connectController instanceof BleDeviceController)) {
            return;
        }
        connectController.disconnectDevice();
    }

    @Override
    public void stopActivator(String devId) {
        IConnectController connectController = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (connectController != null) {
            // BleDeviceController stops activation; any other controller type is asked to stop its
            // configuration, so here no found controller is skipped.
            if (connectController instanceof BleDeviceController) {
                connectController.stopActivator();
            } else {
                connectController.stopConfig();
            }
        }
    }

    @Override
    public void updateControllerBean(String devId, @NonNull BleControllerUpdateBean controllerUpdateBean) {
        IConnectController connectController = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (connectController == null) {
            return;
        }
        if (!(connectController instanceof BleDeviceController)) {
            return;
        }

        // Only device name, login key and device id are put in the update bean.
        ControllerBean controllerBean = new ControllerBean.Builder()
                .devName(controllerUpdateBean.devName)
                .loginKey(controllerUpdateBean.loginKey)
                .devId(controllerUpdateBean.devId)
                .build();
        connectController.updateControllerBean(controllerBean);
    }

    @Override
    public void sendChannel(String devId, int channelType, Map<String, Object> data, final OnBleSendChannelListener listener) {
        IConnectController connectController = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (connectController == null) {
            return;
        }
        if (!(connectController instanceof BleDeviceController)) {
            return;
        }
        // The adapter forwards results only when the caller gave a listener; when the lookup or
        // type check above fails, the caller's listener is never called.
        connectController.sendChannel(channelType, data, new OnSendChannelListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    @Override
    public void revChannel(String devId, int channelType, Map<String, Object> data, final OnBleRevChannelListener listener) {
        IConnectController connectController = TuyaBleConnectorManager.getInstance().getConnectController(devId);
        if (connectController == null) {
            return;
        }
        if (!(connectController instanceof BleDeviceController)) {
            return;
        }
        // Same forwarding as sendChannel, with the received object passed on success.
        connectController.revChannel(channelType, data, new OnRevChannelListener() {
            @Override
            public void onSuccess(Object object) {
                if (listener != null) {
                    listener.onSuccess(object);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }
}
