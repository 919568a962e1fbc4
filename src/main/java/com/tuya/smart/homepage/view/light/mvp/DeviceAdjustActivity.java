package com.tuya.smart.homepage.view.light.mvp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the device adjustment page (order and rooms of the home's devices), which is not
 * part of this project: it closes at once, and the home list reloads when it returns.
 */
public class DeviceAdjustActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
