/*
 * Builds a map of analytics fields. The environment and the UTC time from the API provider's clock
 * are always included, and six device metrics are added only when detailed is true.
 */
package com.tuya.smart.common.light;

import android.os.Build;
import android.os.SystemClock;

import com.tuya.smart.statsdk.AnalysisManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AnalysisParamsBuilder {
    public static Map<String, Object> buildParams(boolean detailed) {
        // Initial capacity 12 holds the largest result, which has eight entries: env, utc and the
        // six detailed ones.
        HashMap hashMap = new HashMap(12);
        hashMap.put("env", AnalysisManager.getEnv());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The provider's millisecond time is formatted in UTC, so 0 gives "1970-01-01 00:00:00"
        // whatever the device zone.
        hashMap.put("utc", simpleDateFormat.format(new Date(AnalysisManager.getApiProvider().getCurrentTimeMillis().longValue())));
        if (detailed) {
            hashMap.put("cpuUsage", "");
            hashMap.put("memoryUsage", PerformanceInfo.getMemoryUsage());
            hashMap.put("fps", "");
            // The value is the calling thread's CPU time in milliseconds, stored as a string.
            hashMap.put("appStartTimeConsuming", String.valueOf(SystemClock.currentThreadTimeMillis()));
            hashMap.put("disk", PerformanceInfo.getDiskUsage());
            hashMap.put("cpuArch", Build.CPU_ABI);
        }
        return hashMap;
    }
}
