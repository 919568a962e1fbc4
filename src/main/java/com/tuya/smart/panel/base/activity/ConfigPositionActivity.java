/*
 * Reads the group id from the intent, asks the cached home data for that group's room, and appends
 * one TextView with the room's name to the layout that holds the toolbar.
 */
package com.tuya.smart.panel.base.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.base.activity.BaseActivity;

/**
 * The room of a group ("intent_action_groupid"): shows the room it is in now.
 */
public class ConfigPositionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_more);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        // Without the extra the id is -1; a group with no room gives null, which is shown as empty
        // text.
        RoomBean room = TuyaLightSdk.getDataInstance().getGroupRoomBean(getIntent().getLongExtra("intent_action_groupid", -1L));
        // The toolbar's parent must be a LinearLayout, or the cast when adding this view throws
        // ClassCastException.
        TextView current = new TextView(this);
        current.setText(room == null ? "" : room.getName());
        ((LinearLayout) findViewById(R.id.toolbar_top_view).getParent()).addView(current);
    }
}
