/*
 * Statistics event of the network-monitor type. It records the network type when it is constructed
 * and serializes that type, a channel tag and optional extra text into JSON. The tag is static, so
 * it is looked up once per process and then shared by every event.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tencent.stat.a.f;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent extends BaseStatEvent {
    public String netType = null;
    public String extraInfo = null;
    public static String sdkTag = null;

    public NetworkMonitorEvent(Context context, int eventId, StatConfig statisticsConfig) {
        super(context, eventId, statisticsConfig);

        NetworkUtils netUtil = NetworkUtils.getInstance(context);
        netType = netUtil.getNetworkType();

        if (sdkTag == null) {
            sdkTag = ChannelUtils.getTag(context);
        }

    }

    /**
     * 获取事件类型
     *
     * @return 事件类型
     */
    @Override
    public f getEventType() {
        return f.NETWORK_MONITOR;
    }

    public void setExtraInfo(String ext) {
        extraInfo = ext;
    }

    /**
     * 把事件的属性值写入JSONObject对象
     *
     * @param jsonObject JSONObject对象
     * @return 把事件的属性值写入JSONObject对象
     * @throws JSONException json错误
     */
    @Override
    public boolean appendToJson(JSONObject jsonObject) throws JSONException {
        JsonUtils.safePut(jsonObject, "op", sdkTag);
        JsonUtils.safePut(jsonObject, "cn", netType);
        // Unlike the two keys above, this key is written with JSONObject.put directly. On Android
        // a null value removes the key, so "sp" is absent until setExtraInfo supplies text.
        jsonObject.put("sp", extraInfo);

        return true;
    }
}
