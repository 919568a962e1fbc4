package com.tuya.smart.homepage.service;

import com.tuya.smart.android.mqtt.ITuyaMqttRetainChannelListener;
import com.tuya.smart.android.mqtt.MqttMessageBean;
import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.api.AbsHomepageService;
import com.tuya.smart.homepage.api.HomepageServiceListener;

/**
 * Tells the home page when the devices of the family changed: a device went on or off line, as
 * it reports over MQTT, or another part of the app changed them.
 */
public class HomepageServiceImpl extends AbsHomepageService {
    private HomepageServiceListener listener;

    private final ITuyaMqttRetainChannelListener deviceReportListener = new ITuyaMqttRetainChannelListener() {
        @Override
        public void onMessageReceived(MqttMessageBean messageBean) {
            if (messageBean.getProtocol() == TuyaMqttChannel.PROTOCOL_DEVICE_REPORT
                    && messageBean.getData().containsKey("online")
                    && TuyaHomeSdk.getDataInstance().getDeviceBean(messageBean.getDataId()) != null) {
                notifyFamilyDevsChanged();
            }
        }
    };

    /**
     * Tells the home page that the devices of the family changed, so it loads them again.
     */
    public void notifyFamilyDevsChanged() {
        if (listener != null) {
            listener.onFamilyDevsChanged();
        }
    }

    /**
     * Listens to the device reports while a listener is set.
     */
    @Override
    public void setServiceListener(HomepageServiceListener listener) {
        if (this.listener == null && listener != null) {
            TuyaHomeSdk.getMqttChannelInstance().registerMqttRetainChannelListener(deviceReportListener);
        } else if (this.listener != null && listener == null) {
            TuyaHomeSdk.getMqttChannelInstance().unRegisterMqttRetainChannelListener(deviceReportListener);
        }
        this.listener = listener;
    }
}
