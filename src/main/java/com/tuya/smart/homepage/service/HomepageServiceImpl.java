package com.tuya.smart.homepage.service;

import com.tuya.smart.android.mqtt.ITuyaMqttRetainChannelListener;
import com.tuya.smart.android.mqtt.MqttMessageBean;
import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.api.AbsHomepageService;
import com.tuya.smart.homepage.api.HomepageServiceListener;

/**
 * Tells the home page when the devices of the family changed: another home became the current
 * one, a device went on or off line or changed its dps, as it reports over MQTT, or another part of the app changed
 * them.
 */
public class HomepageServiceImpl extends AbsHomepageService {
    private HomepageServiceListener listener;
    private long shownHomeId;

    private final ITuyaMqttRetainChannelListener deviceReportListener = new ITuyaMqttRetainChannelListener() {
        @Override
        public void onMessageReceived(MqttMessageBean messageBean) {
            if (messageBean.getProtocol() == TuyaMqttChannel.PROTOCOL_DEVICE_REPORT
                    && (messageBean.getData().containsKey("online") || messageBean.getData().containsKey("dps"))
                    && TuyaHomeSdk.getDataInstance().getDeviceBean(messageBean.getDataId()) != null) {
                notifyFamilyDevsChanged();
            }
        }
    };

    /**
     * A switch from one home to another changes all the devices shown.
     */
    private final OnFamilyChangeExObserver familyObserver = new OnFamilyChangeExObserver() {
        @Override
        public void onFamilyNameChanged(String newFamilyName) {
        }

        @Override
        public void onFamilyNameChanged(long newHomeId, String name) {
            if (shownHomeId != 0L && shownHomeId != newHomeId) {
                notifyFamilyDevsChanged();
            }
            shownHomeId = newHomeId;
        }

        @Override
        public void onFamilyInfoChanged(long homeId, String name, boolean isNotifyForever) {
        }

        @Override
        public void onFamilyRemoved() {
        }
    };

    private static AbsFamilyService familyService() {
        return ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
    }

    /**
     * Tells the home page that the devices of the family changed, so it loads them again.
     */
    public void notifyFamilyDevsChanged() {
        if (listener != null) {
            listener.onFamilyDevsChanged();
        }
    }

    /**
     * Listens to the device reports and the family while a listener is set.
     */
    @Override
    public void setServiceListener(HomepageServiceListener listener) {
        if (this.listener == null && listener != null) {
            TuyaHomeSdk.getMqttChannelInstance().registerMqttRetainChannelListener(deviceReportListener);
            shownHomeId = familyService().getCurrentHomeId();
            familyService().registerFamilyObserver(familyObserver);
        } else if (this.listener != null && listener == null) {
            TuyaHomeSdk.getMqttChannelInstance().unRegisterMqttRetainChannelListener(deviceReportListener);
            familyService().unregisterFamilyObserver(familyObserver);
        }
        this.listener = listener;
    }
}
