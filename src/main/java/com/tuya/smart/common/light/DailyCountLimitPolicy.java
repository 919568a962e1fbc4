/*
 * Limits an action per day by keeping a "date|count" string under cacheKey in preferences.
 * addCount adds to today's count or starts over on a new date, and isAllowed compares the stored
 * count with minCount. When gi.bdqqbqd(context) returns 1, isAllowed returns true and addCount
 * records nothing.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.mapcore.util.gi;

/**
 * 每日最大数量限制策略
 */

public final class DailyCountLimitPolicy extends LimitPolicy {
    //应用上下文
    public Context context;
    //流控开关
    public boolean persistEnabled;
    //配置的最大数量
    public int configuredLimit;
    //默认最大数量
    public int defaultLimit = 0;
    //每日次数阈值
    public int minCount;
    //缓存 key
    public String cacheKey = "iKey";

    public DailyCountLimitPolicy(Context context, boolean persistEnabled, int configuredLimit, int minCount, String key, int defaultLimit) {
        this.context = context;
        this.persistEnabled = persistEnabled;
        this.configuredLimit = configuredLimit;
        this.minCount = minCount;
        this.cacheKey = key;
        this.defaultLimit = defaultLimit;
    }

    @Override
    public final int getLimit() {
        // Uses defaultLimit when gi.bdqqbqd returns 1 or no positive limit is configured. A result
        // of zero or less means unlimited; for example, both limits at 0 give Integer.MAX_VALUE.
        int max = gi.bdqqbqd(context) == 1 || configuredLimit <= 0 ? defaultLimit : configuredLimit;
        if (max <= 0 || max >= Integer.MAX_VALUE) {
            max = Integer.MAX_VALUE;
        }
        if (nextPolicy != null) {
            // In a chain the larger limit wins, so 20 here and 50 next gives 50.
            max = Math.max(max, nextPolicy.getLimit());
        }
        return max;
    }

    @Override
    public final boolean isAllowed() {
        if (gi.bdqqbqd(context) == 1) return true;

        // With persistence switched off, the action is refused.
        if (!persistEnabled) {  //流控开关
            return false;
        }
        String data = PrefsStore.getString(context, cacheKey);
        if (TextUtils.isEmpty(data)) { //key不存在，第一次
            return true;
        }

        String[] dataArr = data.split("\\|"); //date|count
        // A stored value without a '|' is removed and counts as allowed.
        if (dataArr == null || dataArr.length < 2) {  //数据破坏，返回
            PrefsStore.remove(context, cacheKey);
            return true;
        }

        String cacheDate = dataArr[0]; //cacheDate
        String todayDate = DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd"); //todayDate
        // A date other than today allows the action, and the old count stays until addCount
        // overwrites it.
        if (!todayDate.equals(cacheDate)) { //跨天了
            return true;
        }

        //获取当天次数
        int brodcastCounts = Integer.parseInt(dataArr[1]);
        // With minCount 3, a stored count of 2 allows the action and 3 refuses it; a non-numeric
        // count makes parseInt throw.
        if (brodcastCounts < minCount) {
            return true;
        }

        return false;
    }

    @Override
    public final void addCount(int limitCounts) {
        if (gi.bdqqbqd(context) == 1) return;

        String todayDate = DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd"); //todayDate
        String data = PrefsStore.getString(context, cacheKey);
        if (!TextUtils.isEmpty(data)) {
            String[] dataArr = data.split("\\|");
            if (dataArr == null || dataArr.length < 2) {
                // A malformed value is dropped and replaced below by limitCounts alone.
                PrefsStore.remove(context, cacheKey);
            } else {
                String cacheDate = dataArr[0];
                if (todayDate.equals(cacheDate)) { //同一天
                    // On the same day the stored count is added to, so today|2 plus 1 is written
                    // back as today|3.
                    limitCounts = limitCounts + Integer.parseInt(dataArr[1]);
                }
            }
        }
        //刷新数据
        PrefsStore.putString(context, cacheKey, todayDate + "|" + limitCounts);
    }
}
