package com.tuya.smart.camera.base.activity;

import com.tuyasmart.stencil.base.activity.BaseActivity;

/**
 * Base of the camera pages.
 */
public abstract class BaseCameraActivity extends BaseActivity {
}
