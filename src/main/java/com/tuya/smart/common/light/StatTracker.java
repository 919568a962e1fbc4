/*
 * Sends analytics events to the StatService registered in AppContextHolder. Each report method
 * builds a parameter map under fixed keys and calls trackEvent with its own fixed event id.
 * trackEvent drops the event when no service is registered or the id is empty, and uses the
 * parameterless event call when the map is null. The two per-device reports also return early
 * without a logged-in user's uid or a pid.
 */
package com.tuya.smart.common.light;

import android.text.TextUtils;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

public class StatTracker {

    public static void reportHotCount(int count) {
        Map<String, Object> params = new HashMap<>();
        // The count is stored boxed as an Integer value.
        params.put("hot_count", count);
        trackEvent("ty_2gIdtv2Ap1JI3NmMDdQ629ETzM45LMFP", params);
    }

    public static void reportDeviceUsage(String pid, long time) {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        // A missing user gives a null uid, which the next check treats as empty and skips the
        // event.
        String uid = user != null ? user.getUid() : null;
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(pid)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("pid", pid);
        params.put("time", time);
        trackEvent("ty_HGbT1AgTjZZXZZpee65oLqA371HjPs2r", params);
    }

    public static void trackEventNoParams() {
        // A null map makes trackEvent use the event call that takes only the id.
        trackEvent("ty_HBKAdZRTed5gHtlrvNeEU3ZLgZ3emHwv", (Map<String, Object>) null);
    }

    public static void reportStatus(int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        trackEvent("ty_Fqn2RI2i8MXwobBAt93LAiQV0d63E0n9", params);
    }

    public static void reportDeviceAction(String pid, long time) {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        String uid = user != null ? user.getUid() : null;
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(pid)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("pid", pid);
        params.put("time", time);
        trackEvent("ty_RVPVSoPcis2pr9MAES1jKybZ7pfnH0P9", params);
    }

    public static void reportDocTitle(String docId, String title) {
        // Unlike the device reports, docId and title are not checked and may be put in as null.
        Map<String, Object> params = new HashMap<>();
        params.put("doc_id", docId);
        params.put("title", title);
        trackEvent("ty_emDQN4pG3fmUEgbw172tNbRedHJzoWwS", params);
    }

    public static void trackEvent(String eventId, Map<String, Object> params) {
        // The service is looked up by class name on every call, so nothing is cached here.
        StatService statService = (StatService) AppContextHolder.getInstance().getService(StatService.class.getName());
        if (statService == null) {
            return;
        }
        if(TextUtils.isEmpty(eventId)){
            return;
        }
        // Null selects statService.event(eventId); an empty but non-null map still takes the
        // two-argument call.
        if (params == null) {
            statService.event(eventId);
        } else {
            statService.event(eventId, params);
        }
    }
}
