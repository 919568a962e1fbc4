/*
 * Task that opens the control panel of a group chosen by its numeric id. isAvailable must run
 * first, because it looks up the GroupBean and stores it in data. onActivity then passes that bean
 * and the forceOpen flag to the panel service.
 */
package com.tuya.smart.common.light;

import android.app.Activity;

import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.GroupBean;

public class GroupPanelTask extends AbstractActivityTask<Long, GroupBean> {

    public AbsPanelCallerService panelService;
    public boolean forceOpen;

    public GroupPanelTask(long uuid, AbsPanelCallerService service, boolean forceOpen) {
        super(uuid);
        this.panelService = service;
        this.forceOpen = forceOpen;
    }

    @Override
    public boolean isAvailable() {
        // A null bean means no group with this id, and the task reports itself as unavailable.
        data = BusinessInjector.getInstance().getHomeService().getGroupBean(target);
        return data != null;
    }

    @Override
    public void onActivity(Activity context) {
        panelService.goPanel(context, data, forceOpen);
    }
}
