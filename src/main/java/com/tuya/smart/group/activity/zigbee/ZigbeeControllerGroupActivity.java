package com.tuya.smart.group.activity.zigbee;

import com.tuyasmart.stencil.base.activity.BaseActivity;

/**
 * A group list screen; StandardSigMeshAdapter draws its rows in the group list style.
 */
public class ZigbeeControllerGroupActivity extends BaseActivity {
}
