package com.tuya.smart.stubs.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.Map;

/**
 * Stand-in for a device or group control panel, which the app opens in the React Native host (not
 * part of this project): it shows which device or group was asked for and the data points it has
 * in the home cache now.
 */
public class PanelStandInActivity extends Activity {
    public static final String EXTRA_DEV_ID = "devId";
    public static final String EXTRA_GROUP_ID = "groupId";

    public static Intent intent(Context context, String devId, long groupId) {
        return new Intent(context, PanelStandInActivity.class).putExtra(EXTRA_DEV_ID, devId).putExtra(EXTRA_GROUP_ID, groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        String devId = getIntent().getStringExtra(EXTRA_DEV_ID);
        if (devId != null) {
            DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            addLine(content, "Device " + devId + (device == null ? " (unknown)" : ": " + device.getName()));
            if (device != null) {
                addDps(content, device.getDps());
            }
        } else {
            long groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
            GroupBean group = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
            addLine(content, "Group " + groupId + (group == null ? " (unknown)" : ": " + group.getName()));
            if (group != null) {
                addDps(content, group.getDps());
            }
            if (group != null && group.getDevIds() != null) {
                for (String memberId : group.getDevIds()) {
                    DeviceBean member = TuyaHomeSdk.getDataInstance().getDeviceBean(memberId);
                    addLine(content, "Member " + memberId + (member == null ? "" : ": " + member.getName()));
                    if (member != null) {
                        addDps(content, member.getDps());
                    }
                }
            }
        }
        setContentView(content);
    }

    private void addDps(LinearLayout content, Map<String, Object> dps) {
        if (dps != null) {
            for (Map.Entry<String, Object> dp : dps.entrySet()) {
                addLine(content, "dp " + dp.getKey() + " = " + dp.getValue());
            }
        }
    }

    private void addLine(LinearLayout content, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        content.addView(line);
    }
}
