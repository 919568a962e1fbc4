/*
 * Callback handing reported dps, wrapped as BleDps, to the app.
 */
package com.tuya.sdk.ble.core.protocol.api;

import com.tuya.sdk.ble.core.protocol.entity.BleDps;

public interface OnBleDpsReceiveListener {
    void onDpsUpload(BleDps bleDps);
}
