package com.tuya.sdk.ble.core.packet.bean;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import java.util.Arrays;

/**
 * IoT data the device asks the cloud for (code 32793).
 */
public class IOTDataGetRep extends Reps {
    public int sub_cmd;
    public int type;
    public byte[] value;

    @Override
    public boolean parse(int code, byte[] data) {
        // sub command(2) type(1), then the request
        sub_cmd = ByteUtil.byte2ToInt(data, 0);
        type = data[2] & 0xff;
        value = Arrays.copyOfRange(data, 3, data.length);
        return true;
    }

    /**
     * The request as the cloud takes it.
     */
    public String exchange() {
        JSONObject json = new JSONObject();
        json.put("subCmd", sub_cmd);
        json.put("type", type);
        json.put("data", ByteUtil.bytesToHexString(value));
        return json.toJSONString();
    }
}
