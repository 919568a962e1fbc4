package com.tuya.smart.group.usecase.bean;

import com.tuya.smart.group.bean.UpdateGroupDeviceFailBean;

/**
 * A device that failed to join or leave a mesh group, as the fail list shows it.
 */
public class MeshGroupFailBean extends UpdateGroupDeviceFailBean {

    public String getName() {
        return getDevName();
    }
}
