package com.tuya.smart.stubs;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the cloud APIs of the background handlers: the spoken text of an alarm rule, from
 * the seed's "alarmContents" (by rule id).
 */
final class HandlerApis {
    private HandlerApis() {
    }

    static void register(CloudStandIn cloud) {
        cloud.apis.put("tuya.m.linkage.alarm.content.get", (post, gid) -> {
            JSONObject content = cloud.store.getJSONObject("alarmContents").getJSONObject(post.getString("ruleId"));
            if (content == null) {
                throw new CloudStandIn.ApiException("ALARM_RULE_NOT_FOUND", "no such alarm rule");
            }
            return content;
        });
    }
}
