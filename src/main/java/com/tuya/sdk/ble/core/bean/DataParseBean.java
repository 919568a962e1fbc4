package com.tuya.sdk.ble.core.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Big data read from a device: its stored dps.
 */
public class DataParseBean {
    public List<BatchDps> batchDps = new ArrayList<>();

    /**
     * Dps a device stored, with the time it stored them (seconds).
     */
    public static class BatchDps {
        public int dpsTime;
        public Map<String, Object> dps;
    }
}
