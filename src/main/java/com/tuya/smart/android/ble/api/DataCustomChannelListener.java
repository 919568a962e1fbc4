/*
 * Adds progress reports and a final data map to the channel listener.
 */
package com.tuya.smart.android.ble.api;

import java.util.Map;

public interface DataCustomChannelListener extends DataChannelListener {
    void onProgress(int progress);

    void onDataFinish(Map<String, Object> data);
}
