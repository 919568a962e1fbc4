package com.tuya.smart.panel.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.base.activity.BaseActivity;

/**
 * The "more" page of a device's panel, titled with the device's name.
 */
public class PanelMoreActivity extends BaseActivity {
    public static final String EXTRA_DEV_ID = "extra_panel_dev_id";
    public static final String EXTRA_NAME = "extra_panel_name";
    public static final String EXTRA_FROM = "extra_panel_from";

    public static void gotPanelMoreActivity(Activity activity, int from, String devId, String name, int requestCode) {
        Intent intent = new Intent(activity, PanelMoreActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_DEV_ID, devId);
        intent.putExtra(EXTRA_NAME, name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_more);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(getIntent().getStringExtra(EXTRA_NAME));
    }
}
