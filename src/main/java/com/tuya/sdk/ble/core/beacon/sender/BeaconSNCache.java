/*
 * Process-wide store of sequence numbers per device mac, with one concurrent map for the next
 * number to send and one for the last number received. getSendSnAndIncrement hands out the current
 * send number and stores its successor. resetSn puts a mac back to the starting values of 2 for
 * sending and 0 for receiving.
 */
package com.tuya.sdk.ble.core.beacon.sender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeaconSNCache {
    public static final int MAX_VALUE = 0xFFFFFF;
    public static final int DEFAULT_VALUE = 2;

    public final Map<String, Long> mSendSnMap;

    public final Map<String, Long> mReceiveSnMap;

    public static BeaconSNCache getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * A mac with no receive entry reads as 0.
     */
    public long getReceiveSn(String mac) {
        Long receiveSn = mReceiveSnMap.get(mac);
        if (receiveSn == null) {
            return 0;
        }
        return receiveSn;
    }

    /**
     * 获取一个sn
     *
     * @param mac 主mac
     */
    public long getSendSn(String mac) {
        // A mac with no entry starts at DEFAULT_VALUE, 2; this default is returned but not stored.
        Long sn = mSendSnMap.get(mac);
        if (sn == null) {
            sn = Long.valueOf(DEFAULT_VALUE);
        }
        return sn;
    }

    /**
     * sn 自增
     *
     * @param mac 主mac
     */
    public long getSendSnAndIncrement(String mac) {
        // Returns the current number and stores one more, so a fresh mac yields 2 and leaves 3 for
        // the next call.
        long sendSn = getSendSn(mac);
        mSendSnMap.put(mac, sendSn + 1);
        return sendSn;
    }

    /**
     * 重置sn
     *
     * @param mac 主mac
     */
    public void resetSn(String mac) {
        updateSendSn(mac, DEFAULT_VALUE);
        updateReceiveSn(mac, 0);
    }

    public void updateReceiveSn(String mac, long sn) {
        mReceiveSnMap.put(mac, sn);
    }

    public void updateSendSn(String mac, long sn) {
        mSendSnMap.put(mac, sn);
    }

    private BeaconSNCache() {
        mSendSnMap = new ConcurrentHashMap<>();
        mReceiveSnMap = new ConcurrentHashMap<>();
    }

    public static class LazyHolder {
        public static final BeaconSNCache INSTANCE = new BeaconSNCache();
    }
}
