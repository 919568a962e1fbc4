/*
 * Lists the devId extra's cached device, or with no devId the group for the groupId extra (0 when
 * absent) and each of its members, one data point per line; "More" opens PanelMoreActivity with
 * the same id and a display name.
 */
package com.tuya.smart.stubs.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.base.activity.PanelMoreActivity;
import com.tuya.smart.panel.base.presenter.PanelMorePresenter;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.Map;

/**
 * Stand-in for a device or group control panel, which the app opens in the React Native host (not
 * part of this project): it shows which device or group was asked for and the data points it has
 * in the home cache now. Its "More" button stands for the title bar's more icon of the panel: it opens
 * the app's own "more" page of the device or group.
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
        Button more = new Button(this);
        more.setText("More");
        more.setOnClickListener(v -> openMore(devId));
        content.addView(more);
        if (devId != null) {
            DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            addLine(content, "Device " + devId + (device == null ? " (unknown)" : ": " + device.getName()));
            if (device != null) {
                addDps(content, device.getDps());
            }
        } else {
            // A group id that is missing or not in the home cache shows as "(unknown)" with no
            // data points.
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

    private void openMore(String devId) {
        Intent intent = new Intent(this, PanelMoreActivity.class).putExtra(PanelMoreActivity.EXTRA_DEV_ID, devId);
        if (devId != null) {
            DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            intent.putExtra(PanelMoreActivity.EXTRA_NAME, device == null ? devId : device.getName());
        } else {
            long groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
            GroupBean group = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
            // For a group the device id extra is sent as null, and the group id goes under the
            // presenter's key.
            intent.putExtra(PanelMorePresenter.EXTRA_GROUP_ID, groupId).putExtra(PanelMoreActivity.EXTRA_NAME, group == null ? "" : group.getName());
        }
        startActivity(intent);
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
