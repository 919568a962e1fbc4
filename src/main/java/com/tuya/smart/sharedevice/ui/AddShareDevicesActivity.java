/*
 * Builds a device picker for the current home. loadHome fills three lists: roomIds and roomNames
 * hold one entry per tab, and devices holds one ShareDeviceUIBean per device, carrying the ids of
 * every room that holds it. ShareRoomAdapter turns these lists into the pages of the pager under
 * the tab bar. A tap on a device calls updateDeviceShareStatus, which flips the bean's checked
 * flag and gives the same lists to the adapter again. Save walks all the beans and returns the ids
 * of the checked ones.
 */
package com.tuya.smart.sharedevice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sharedevice.R;
import com.tuya.smart.sharedevice.adapter.ShareRoomAdapter;
import com.tuya.smart.sharedevice.bean.ShareDeviceUIBean;
import com.tuyasmart.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks devices of the current home to share, one tab a room after "All"; Save returns the
 * picked device ids under EXTRA_DEV_IDS.
 */
public class AddShareDevicesActivity extends BaseActivity {
    public static final String EXTRA_DEV_IDS = "share_dev_ids";

    /**
     * Device beans shared by every tab; their checked flags are the picker's whole state.
     */
    private final List<ShareDeviceUIBean> devices = new ArrayList<>();
    /**
     * Runs in step with roomNames: index 0 is the "All" tab with id -1, then one entry per room in
     * the home's order.
     */
    private final List<Long> roomIds = new ArrayList<>();
    private final List<String> roomNames = new ArrayList<>();
    private ShareRoomAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedevice_activity_add_share_devices);
        initToolbar();
        setTitle(R.string.share_pick_devices);
        setDisplayHomeAsUpEnabled();
        setDisplayRightRedSave(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                for (ShareDeviceUIBean device : devices) {
                    if (device.isChecked()) {
                        picked.add(device.getDevId());
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_DEV_IDS, picked));
                finish();
            }
        });
        // The lists are filled before the adapter is made, so the first setData already sees the
        // rooms and devices.
        loadHome();
        mAdapter = new ShareRoomAdapter(this);
        ViewPager pager = findViewById(R.id.vp_share_rooms);
        pager.setAdapter(mAdapter);
        ((TabLayout) findViewById(R.id.tl_share_rooms)).setupWithViewPager(pager);
        mAdapter.setData(roomIds, roomNames, devices);
    }

    private void loadHome() {
        AbsFamilyService familyService = (AbsFamilyService) ServiceManager.getInstance().findService(AbsFamilyService.class.getName());
        // With no family service, or no home bean for the current id, home stays null.
        HomeBean home = familyService == null ? null : TuyaLightSdk.getDataInstance().getHomeBean(familyService.getCurrentHomeId());
        // The "All" tab is added even when no home is found, so the pager always has at least one
        // page.
        roomIds.add(-1L);
        roomNames.add(getString(R.string.share_all_devices));
        if (home == null) {
            return;
        }
        for (RoomBean room : home.getRooms()) {
            roomIds.add(room.getRoomId());
            roomNames.add(room.getName());
        }
        for (DeviceBean device : home.getDeviceList()) {
            ShareDeviceUIBean bean = new ShareDeviceUIBean(device.getDevId(), device.getName(), device.getIconUrl());
            // A device listed in two rooms gets both room ids and can show on both tabs; a device
            // in no room gets none.
            for (RoomBean room : home.getRooms()) {
                if (room.getDevIds().contains(device.getDevId())) {
                    bean.getRoomBelongList().add(room.getRoomId());
                }
            }
            devices.add(bean);
        }
    }

    /**
     * A tapped device is picked, or unpicked when it was.
     */
    public void updateDeviceShareStatus(ShareDeviceUIBean bean) {
        bean.setChecked(!bean.isChecked());
        // The same lists are given again, so the adapter sees the flipped flag.
        mAdapter.setData(roomIds, roomNames, devices);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.onDestroy();
    }
}
