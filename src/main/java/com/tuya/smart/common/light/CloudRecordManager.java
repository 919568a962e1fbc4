/*
 * Tracks cloud recording for a camera: it keeps a lazily created shared instance, a CloudBusiness
 * client, the served status and error code per instance, and static lists of days, time ranges and
 * time pieces shared by every instance. checkServedStatus queries the plan by uuid and product id,
 * and a non-empty answer stores servedStatus and chains into fetchCloudDays. fetchCloudDays turns
 * a zone ID into a signed offset string and requests days through requestCloudData. Responses
 * travel through listener classes into anonymous callbacks that replace the shared lists or derive
 * errorCode through resolveErrorCode and reportErrorCode.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * <pre>
 *     desc   : 云录像业务管理类，封装了云录像的业务逻辑
 * </pre>
 */
@Deprecated
public class CloudRecordManager {

    public String devId = "";
    public String uuid;


    // 缓存套餐信息
    public String servedStatus;

    // 时间段，一天的些片段信息
    public static List<TimePieceBean> timePieces = new ArrayList<>();

    /**
     * Replaced wholesale by setCloudDays on each day fetch; after a non-empty fetch it is sorted
     * by the natural ordering of CloudDayBean.
     */
    public static List<CloudDayBean> cloudDays = new ArrayList<>();

    /**
     * Replaced only when a response reports a positive totalCount; otherwise the previous ranges
     * stay.
     */
    public static List<TimeRangeBean> timeRanges = new ArrayList<>();

    // 错误码
    public int errorCode;
    /**
     * Built in the constructor; every request in this class goes through it.
     */
    public CloudBusiness cloudApi;

    // 单例模式
    public volatile static CloudRecordManager instance = null;

    /**
     * Being public, this allows instances besides the singleton; each gets its own client but
     * shares the static lists.
     */
    public CloudRecordManager() {
        new ArrayList<>();
        cloudApi = new CloudBusiness();

    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the inner null check stops two threads both creating one.
     */
    public static CloudRecordManager getInstance() {
        if (instance == null) {
            synchronized (CloudRecordManager.class) {
                if (instance == null) {
                    instance = new CloudRecordManager();
                }
            }
        }
        return instance;
    }

    public static String getTag() {
        return "bqbppdq";
    }

    /**
     * Binds the callback and manager into a KeyResultListener so the key lookup result is routed
     * back through that manager.
     */
    public static void requestByKey(CloudRecordManager manager, String key, ITuyaResultCallback callback) {
        manager.cloudApi.requestByKey(key, new KeyResultListener(manager, callback));
    }

    public void fetchTimeRanges(String devId, String dayStart, String dayEnd, int offset, int limit, final com.tuya.smart.camera.middleware.ddbdqbd resultCallback) {


        ITuyaResultCallback responseCallback = new ITuyaResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.getInteger("totalCount") > 0) {
                    timeRanges.clear();
                    // Clearing first empties the old list object for anyone still holding it, then
                    // the field points at the list parsed from "datas".
                    timeRanges = JSON.parseArray(result.getJSONArray("datas").toJSONString(), TimeRangeBean.class);
                    // result delivery always ends in a NullPointerException
                    throw null;
                } else {
                    throw null;
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                throw null;
            }
        };

        // Arguments pass through unchanged; TimeRangeResultListener adapts the raw response to the
        // callback above.
        cloudApi.getTimeRanges(devId, dayStart, dayEnd, offset, limit, new TimeRangeResultListener(this, responseCallback));
    }

    public void fetchTimePieces(String devId, String day, String timeZoneId, final com.tuya.smart.camera.middleware.ddbdqbd resultCallback) {

        ITuyaResultCallback responseCallback = new ITuyaResultCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                timePieces.clear();
                // Same clear-then-replace as for time ranges, parsed from the whole array.
                timePieces = JSON.parseArray(result.toJSONString(), TimePieceBean.class);
                // result delivery always ends in a NullPointerException
                throw null;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                throw null;
            }
        };

        cloudApi.getTimePieces(devId, day, timeZoneId, new TimePieceResultListener(this, responseCallback));
    }

    @SuppressLint("CheckResult")
    public void checkServedStatus(final DeviceBean deviceBean, final com.tuya.smart.camera.middleware.ddbdqbd resultCallback) {
        // A null device returns silently, so resultCallback is never called.
        if (deviceBean == null) {
            return;
        }
        String uuid = deviceBean.getUuid();
        String productId = deviceBean.getProductId();

        ITuyaResultCallback responseCallback = new ITuyaResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null body sets 10001 but leaves servedStatus untouched.
                if (result == null) {
                    errorCode = 10001;
                    refreshStatus(CloudRecordManager.this);
                } else if (result.size() == 0) {
                    servedStatus = "unServed";
                    errorCode = 10001;
                    refreshStatus(CloudRecordManager.this);
                } else {
                    servedStatus = result.getString("servedStatus");
                    // Uses the device's own devId and the system default zone, with a fresh
                    // CloudDaysCallback for the day results.
                    fetchCloudDays(deviceBean.getDevId(), TimeZone.getDefault().getID(), new CloudDaysCallback(this));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The server code goes to reportErrorCode, which maps "100006" and "100001" and
                // leaves other codes' errorCode unchanged.
                reportStatusError(CloudRecordManager.this, errorCode);
            }
        };

        cloudApi.queryServedStatus(uuid, productId, new ServedStatusResultListener(this, responseCallback));
    }


    @SuppressLint("CheckResult")
    public void fetchCloudDays(String devId, String timeZoneId, final com.tuya.smart.camera.middleware.ddbdqbd resultCallback) {
        String timeZone;
        int offsetMillis = 0;
        // ICU zones on API 24 and up, java.util zones below; both give the raw offset, which
        // excludes daylight saving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            offsetMillis = android.icu.util.TimeZone.getTimeZone(timeZoneId).getRawOffset();
        } else {
            offsetMillis = SimpleTimeZone.getTimeZone(timeZoneId).getRawOffset();
        }
        // Only non-negative offsets get an explicit "+"; a negative offset's minus comes from the
        // formatted hours.
        String symbol = offsetMillis >= 0 ? "+" : "";
        int hours = offsetMillis / 1000 / 3600;
        // For UTC+5:30, 19800000 ms gives hours 5 and minutes (19800000 - 18000000) / 60000 = 30,
        // so the string is "+05:30".
        int minutes = (offsetMillis - hours * 1000 * 3600) / 1000 / 60;
        timeZone = TopicBuilder.newBuilder(symbol)
                .append(String.format(Locale.getDefault(), "%02d:%02d", hours, minutes))
                .toString();

        ITuyaResultCallback responseCallback = new ITuyaResultCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                cloudDays.clear();
                setCloudDays(JSON.parseArray(result.toJSONString(), CloudDayBean.class));
                // No days means status decides the code: resolveErrorCode with 0 yields 10002 when
                // running, 10005 when expired, else 10001.
                if (cloudDays == null || cloudDays.size() <= 0) {
                    errorCode = resolveErrorCode(CloudRecordManager.this, 0);
                    refreshStatus(CloudRecordManager.this);
                } else {
                    Collections.sort(cloudDays);
                    // result delivery always ends in a NullPointerException
                    throw null;
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                throw null;
            }
        };

        requestCloudData(devId, timeZone, responseCallback);
    }

    /**
     * An empty code matches neither mapping, so the current errorCode is reported as is.
     */
    public static void refreshStatus(CloudRecordManager manager) {
        manager.reportErrorCode("", null);
    }

    public static void reportStatusError(CloudRecordManager manager, String errorCode) {
        manager.reportErrorCode(errorCode, null);
    }

    /**
     * "100006" is the code JsonArrayResultListener sends on any failure; it becomes 10110,
     * "100001" becomes 10001, and the resulting errorCode goes to resultCallback.
     */
    public final void reportErrorCode(String errorCode, final com.tuya.smart.camera.middleware.ddbdqbd resultCallback) {
        if ("100006".equals(errorCode)) {
            this.errorCode = 10110;
        } else if ("100001".equals(errorCode)) {
            this.errorCode = 10001;
        }
        resultCallback.pdqppqb(this.errorCode);
    }

    /**
     * Flag 1 selects the second code of each pair: running gives 10003 for 1 and 10002 otherwise,
     * expire gives 10004 or 10005, and any other status, including null, gives 10001.
     */
    public static int resolveErrorCode(CloudRecordManager manager, int errorCode) {
        //主机已经服务
        if ("running".equals(manager.servedStatus)) {
            if (errorCode == 1) {
                errorCode = 10003;
            } else {
                errorCode = 10002;
            }
        } else if ("expire".equals(manager.servedStatus)) {
            //主机过期
            if (errorCode == 1) {
                errorCode = 10004;
            } else {
                errorCode = 10005;
            }
        } else {
            errorCode = 10001;
        }
        return errorCode;
    }

    public final void requestCloudData(String devId, String timezoneStr, ITuyaResultCallback<JSONArray> responseCallback) {
        // The listener forwards the array on success and turns any failure into code "100006".
        cloudApi.getCloudDays(devId, timezoneStr, new JsonArrayResultListener(this, responseCallback));
    }

    /**
     * Returns the value stored so the call can sit inside an expression.
     */
    public static String setServedStatus(CloudRecordManager manager, String servedStatus) {
        manager.servedStatus = servedStatus;
        return servedStatus;
    }

    /**
     * Raw types; replaces the list shared by all instances.
     */
    public static List setCloudDays(List cloudDays) {
        CloudRecordManager.cloudDays = cloudDays;
        return cloudDays;
    }

    public static String getDevId(CloudRecordManager manager) {
        return manager.devId;
    }

    public static String setDevId(CloudRecordManager manager, String devId) {
        manager.devId = devId;
        return devId;
    }

    public static CloudBusiness getCloudApi(CloudRecordManager manager) {
        return manager.cloudApi;
    }

    public static String setUuid(CloudRecordManager manager, String uuid) {
        manager.uuid = uuid;
        return uuid;
    }
}
