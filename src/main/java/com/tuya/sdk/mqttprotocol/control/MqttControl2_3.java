/*
 * Builds an outgoing version 2.3 control frame. A header made of the pv bytes, the byte encodings
 * of s and o, and one flag byte goes in front of the publish bean, which is encrypted with the
 * local key using that header as extra input. The finished frame or an error code goes to the
 * callback, which may be null.
 */
package com.tuya.sdk.mqttprotocol.control;

import com.tuya.sdk.mqttprotocol.PublishMapper;
import com.tuya.sdk.mqttprotocol.api.ITuyaControlParseCallback;
import com.tuya.sdk.mqttprotocol.api.TuyaServerControlParseBuilder;
import com.tuya.sdk.mqttprotocol.bean.PublishBean2_3;
import com.tuya.smart.android.common.utils.ByteUtils;

public class MqttControl2_3 extends MqttControl {

    public static final String TAG = "mqtt_2_3";

    public MqttControl2_3(TuyaServerControlParseBuilder builder) {
        super(builder);
    }

    @Override
    public void excute(ITuyaControlParseCallback callback) {
        PublishBean2_3 bean = PublishMapper.buildPublishBean2_3(t, protocol, data);
        byte[] vBytes = pv.getBytes();
        byte[] sBytes = ByteUtils.intToBytes2(s);
        byte[] oBytes = ByteUtils.intToBytes2(o);
        // The flag byte is left at zero.
        byte[] fBytes = new byte[1];
        byte[] modelBytes = ByteUtils.contact(vBytes, sBytes, oBytes, fBytes);

        // The header also goes to encryption, so the receiver must rebuild the same bytes to
        // decrypt; a null result is reported as 11003 and no frame is produced.
        byte[] aesBytes = PublishMapper.encryptPublishWithLocalKey2_3(bean, localKey, modelBytes);
        if (aesBytes == null) {
            if (callback != null) {
                callback.onError("11003", "aesBytes==null");
            }
            return;
        }
        // The header is repeated in clear ahead of the ciphertext so the receiver can read s and o
        // back.
        byte[] sendBytes = ByteUtils.contact(vBytes, sBytes, oBytes, fBytes, aesBytes);
        if (callback != null) {
            callback.onSuccess(sendBytes);
        }
    }

}
