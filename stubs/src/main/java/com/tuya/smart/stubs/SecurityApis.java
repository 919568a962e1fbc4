package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the cloud's home security APIs: it keeps each SOS alarm raised for a home
 * (store "sosAlarms": homeId, alarmType, time).
 */
public final class SecurityApis {

    private SecurityApis() {
    }

    static void register(CloudStandIn cloud) {
        cloud.apis.put("tuya.m.security.sos.alarm.send", (post, gid) -> {
            JSONObject alarm = new JSONObject();
            alarm.put("homeId", cloud.home(gid).getLongValue("homeId"));
            alarm.put("alarmType", post.getString("alarmType"));
            alarm.put("time", System.currentTimeMillis());
            alarms(cloud).add(alarm);
            return true;
        });
    }

    /** The SOS alarms the cloud has received since the store was last put back to the seed. */
    public static JSONArray sosAlarms(CloudStandIn cloud) {
        synchronized (cloud) {
            return (JSONArray) alarms(cloud).clone();
        }
    }

    private static JSONArray alarms(CloudStandIn cloud) {
        JSONArray alarms = cloud.store.getJSONArray("sosAlarms");
        if (alarms == null) {
            alarms = new JSONArray();
            cloud.store.put("sosAlarms", alarms);
        }
        return alarms;
    }
}
