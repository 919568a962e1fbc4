package com.tuya.smart.homepage.election.api;

import android.app.Activity;

/**
 * The gateway election entrance on the home page.
 */
public interface ElectionGatewayApi {
    void getSupportedOnlineDevices(long homeId);

    void openGatewayElection(Activity context);
}
