package com.tuya.smart.panel.base.activity;

import android.os.Bundle;

import com.tuya.smart.panel.base.presenter.PanelMorePresenter;
import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.base.activity.BaseActivity;

/**
 * The base information of a device or group, titled with the group's name. Its rows (icon, name,
 * room) come from LightBaseInfoPresenter, which is left out of the build.
 */
public class DevBaseInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_more);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(getIntent().getStringExtra(PanelMorePresenter.EXTRA_GROUP_NAME));
    }
}
