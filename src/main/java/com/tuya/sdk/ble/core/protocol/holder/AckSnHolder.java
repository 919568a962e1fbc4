package com.tuya.sdk.ble.core.protocol.holder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sn of the frames sent to each device, restarted on each connection.
 */
public class AckSnHolder {
    private static final AckSnHolder INSTANCE = new AckSnHolder();
    private final Map<String, AtomicInteger> snMap = new ConcurrentHashMap<>();

    public static AckSnHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The next frame sn for the device: 1 after a reset, then 2, 3...
     */
    public int nextSn(String mac) {
        AtomicInteger sn = snMap.get(mac);
        if (sn == null) {
            sn = new AtomicInteger();
            AtomicInteger old = snMap.putIfAbsent(mac, sn);
            if (old != null) {
                sn = old;
            }
        }
        return sn.incrementAndGet();
    }

    public void resetSn(String mac) {
        snMap.remove(mac);
    }
}
