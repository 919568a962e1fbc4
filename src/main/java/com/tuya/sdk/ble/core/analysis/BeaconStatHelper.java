/*
 * Records one beacon pairing attempt as a single analytics event, shared process-wide through a
 * lazily created singleton. configStatStart must come first: it clears the shared map and
 * remembers the uuid being paired. Exactly one of configStatSuccess or configStatFail then adds
 * the outcome and emits the map through BleAnalysisLogUtil, but only when its uuid matches the
 * remembered one. All three methods are synchronized on the instance, so a start cannot interleave
 * with an outcome being written.
 */
package com.tuya.sdk.ble.core.analysis;

import android.text.TextUtils;

import java.util.HashMap;

public class BeaconStatHelper {
    public static final String TAG = "BeaconStatHelper";
    public String curUuid;
    /**
     * Holds the fields of the current attempt; only configStatStart clears it, so it still holds
     * the last attempt's values after the event is emitted.
     */
    public HashMap<String, Object> logMap = new HashMap();

    /**
     * The nested holder class is initialised on the first getInstance call, so the instance is
     * created lazily and exactly once by the JVM's class-initialisation rules.
     */
    public static class LazyHolder {
        public static final BeaconStatHelper INSTANCE = new BeaconStatHelper();
    }

    public static BeaconStatHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    public synchronized void configStatStart(String str) {
        this.logMap.clear();
        this.curUuid = str;
        this.logMap.put("type", "ble_config_beacon");
        this.logMap.put("beginTime", Long.valueOf(System.currentTimeMillis()));
    }

    public synchronized void configStatSuccess(String str, String str2) {
        // A result for a uuid other than the one passed to configStatStart adds nothing and emits
        // nothing, so a late callback from an earlier attempt cannot overwrite the current record.
        if (TextUtils.equals(str, this.curUuid)) {
            this.logMap.put("result", "success");
            this.logMap.put("uuid", str);
            this.logMap.put("pid", str2);
            this.logMap.put("endTime", Long.valueOf(System.currentTimeMillis()));
            BleAnalysisLogUtil.event("a5edb7fb59a6b10ff6959150ddf73388", this.logMap);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("configStatSuccess: devId not match oldUuid = ");
            sb.append(this.curUuid);
            sb.append(", nowUuid= ");
            sb.append(str);
        }
    }

    public synchronized void configStatFail(String str, String str2, int i) {
        String str3;
        String str4;
        if (TextUtils.equals(str, this.curUuid)) {
            // Maps the error code to a step label and an error message; for example, 124 gives
            // step "beacon_guest_not_support_bind", and an unlisted code such as 7 gives step
            // "unknown code 7" with message "unknown msg".
            if (i == 105) {
                str3 = "beacon_active_failure";
                str4 = "TUYA_BEACON_ACTIVE_FAILURE";
            } else if (i == 116) {
                str3 = "beacon_get_devinfo_failure";
                str4 = "TUYA_BEACON_GET_DEVINFO_FAILURE";
            } else if (i == 124) {
                str3 = "beacon_guest_not_support_bind";
                str4 = "TUYA_BEACON_GUEST_ALREADY_BIND";
            } else if (i == 114) {
                str3 = "beacon_already_bind";
                str4 = "TUYA_BEACON_ALREADY_BIND";
            } else if (i == 113) {
                str3 = "beacon_config_cancel";
                str4 = "TUYA_BEACON_CONFIG_CANCEL";
            } else if (i != 205501) {
                StringBuilder sb = new StringBuilder();
                sb.append("unknown code ");
                sb.append(i);
                str4 = "unknown msg";
                str3 = sb.toString();
            } else {
                str3 = "issue_beacon_key_failure";
                str4 = "TUYA_ISSUE_BEACON_KEY_FAILURE";
            }
            this.logMap.put("endTime", Long.valueOf(System.currentTimeMillis()));
            this.logMap.put("uuid", str);
            // An empty product id leaves the pid key out of the event.
            if (!TextUtils.isEmpty(str2)) {
                this.logMap.put("pid", str2);
            }
            this.logMap.put("result", "failure");
            this.logMap.put("step", str3);
            this.logMap.put("errorMsg", str4);
            BleAnalysisLogUtil.event("a5edb7fb59a6b10ff6959150ddf73388", this.logMap);
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("configStatSuccess: devId not match oldId = ");
            sb2.append(this.curUuid);
            sb2.append(", nowId = ");
            sb2.append(str);
        }
    }
}
