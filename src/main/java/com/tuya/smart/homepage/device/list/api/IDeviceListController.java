/*
 * Tap handler for the home list; extending IBaseDelegateController lets it be passed wherever list
 * rows report taps.
 */
package com.tuya.smart.homepage.device.list.api;

import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.List;

/**
 * The taps of the home list's cards and tips.
 */
public interface IDeviceListController extends IBaseDelegateController {
    /**
     * Returns a count of devices as a plain int, never null.
     */
    int getDeviceCount();

    void onAddDeviceClick();

    void onShareClick();

    void onDeviceItemClick(HomeItemUIBean item);

    void onItemClick(HomeItemUIBean item);

    void onSwitchClick(HomeItemUIBean item);

    void onItemLongClick(HomeItemUIBean item);

    void onQuickDpClick(ClientDpUiBean dp);

    void onQuickFuncExpandClick(HomeItemUIBean item);

    void showUsualFunctions(List<ClientDpUiBean> dps);
}
