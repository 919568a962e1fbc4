/*
 * Parses an incoming version 2.3 device message. The payload is split into a 12-byte header (a
 * 3-byte field, 4-byte s, 4-byte o and 1 flag byte) and the ciphertext. Repeats are dropped
 * through the builder's response filter, and the rest is decrypted with the local key using the
 * header as extra input. The JSON's protocol number and object then go to the callback.
 * excuteProtocol stores the callback that every error and success path uses, so it is the entry
 * point.
 */
package com.tuya.sdk.mqttprotocol.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.mqttprotocol.PublishMapper;
import com.tuya.sdk.mqttprotocol.api.TuyaServerMsgParseBuilder;
import com.tuya.sdk.mqttprotocol.api.TuyaServerMsgParseCallback;
import com.tuya.smart.android.common.utils.ByteUtils;

public class MsgProtocol2_3 extends MsgProtocol {

    public static final String TAG = "MsgProtocol2_3";
    public TuyaServerMsgParseCallback mCallback;

    public MsgProtocol2_3(TuyaServerMsgParseBuilder builder) {
        super(builder);
    }

    private void dealWithDeviceTopic2_3(final String localKey, byte[] aesBytes, String topicId) {
        // Fewer than 12 bytes cannot hold the header, so this is reported as 12001.
        if (aesBytes == null || aesBytes.length < 12) {
            error("12001", "mqtt2_3: data parsing failure");
            return;
        }
        byte[] vBytes = new byte[3];
        byte[] sBytes = new byte[4];
        byte[] oBytes = new byte[4];
        byte[] fBytes = new byte[1];

        System.arraycopy(aesBytes, 0, vBytes, 0, 3);
        System.arraycopy(aesBytes, 3, sBytes, 0, 4);
        System.arraycopy(aesBytes, 7, oBytes, 0, 4);
        System.arraycopy(aesBytes, 11, fBytes, 0, 1);

        // The header is rebuilt as the extra decryption input, matching what the sender gave to
        // encryption.
        byte[] modelBytes = ByteUtils.contact(vBytes, sBytes, oBytes, fBytes);

        int s = ByteUtils.bytesToInt2(sBytes, 0);
        int o = ByteUtils.bytesToInt2(oBytes, 0);
        String info = "mqtt topicId:" + topicId + "  sequence: " + s + "  origin: " + o;

        // The filter is optional; when present and it reports this topic's s and o as already
        // seen, the message is rejected as 12003 before decrypting.
        if (builder.getMqttResponseFilter() != null && builder.getMqttResponseFilter()
                .isDataUpdated(topicId, s, o)) {
            error("12003", "cloud command repeat with s:" + s + " o:" + o);
            return;
        }

        // For a 40-byte payload, bytes 12 to 39 (28 bytes) are the ciphertext; exactly 12 bytes
        // gives an empty array.
        byte[] data = new byte[aesBytes.length - 12];
        System.arraycopy(aesBytes, 12, data, 0, data.length);
        String aes = PublishMapper.gcmDecryptPublishWithLocalKey(data, localKey, modelBytes);

        if (TextUtils.isEmpty(aes)) {
            error("12001", "mqtt2_3: data parsing failure");
            return;
        }

        JSONObject object = JSON.parseObject(aes);
        dealWithDeviceTopicSigned(object);
    }

    private void dealWithDeviceTopicSigned(JSONObject object) {
        Integer protocol = object.getInteger("protocol");
        if (protocol == null) {
            error("12004", "protocol is not exist");
            return;
        }

        successWithProtocol(protocol, object);
    }

    private void error(String code, String errorMsg) {
        String info = "error: " + code + " errorMsg: " + errorMsg;
        if (mCallback != null) {
            mCallback.onError(code, errorMsg);
        }
    }

    private void successWithProtocol(int protocol, JSONObject jsonObject) {
        mCallback.onSuccessWithProtocol(protocol, jsonObject);
    }

    @Override
    public void excuteProtocol(TuyaServerMsgParseCallback callback) {
        mCallback = callback;
        dealWithDeviceTopic2_3(builder.localKey, builder.getPayload(), builder.getTopicId());
    }
}
