package com.tuya.smart.group.activity.bluemesh;

import com.tuya.smart.common.light.MeshGroupListPresenter2;

/**
 * The BLE mesh group screen that startAdd and startEdit open: the same screen with the mesh
 * presenter.
 */
public class MeshGroupListActivity extends BeaconParentActivity {

    @Override
    public void initPresenter() {
        mGroupDeviceListPresenter = new MeshGroupListPresenter2(this, this);
    }
}
