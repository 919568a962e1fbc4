package com.tuya.smart;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.common.light.StartupManager;

/**
 * The launcher: the startup flow routes on to "home" (or to pre-authorization).
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StartupManager().startup(this);
    }
}
