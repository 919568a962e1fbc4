/*
 * What a presenter calls on the list screen: new data, load start and finish, network changes,
 * dialogs, toasts and request failures.
 */
package com.tuya.smart.homepage.device.list.api;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;

import java.util.List;

/**
 * The screen a device list manager fills: rooms and items, load state, network state.
 */
public interface IDeviceListView {
    /**
     * Rooms and items arrive in one call, so a view can redraw both together.
     */
    void updateData(List<RoomUIBean> roomUIBeans, List<HomeItemUIBean> homeItemUIBeans);

    void clearUICache();

    void loadStart();

    void loadFinish();

    void onNetworkStatusChange(boolean isNetworkOn);

    void onNetChangedUpdateCache();

    void updateNoneDataByError();

    void showTipDialog(String title, String msg, String positive, String negative, boolean cancelable, String key);

    void showUpdateBt(boolean show);

    void showToast(int resId);

    void onRequestFailure(String errorCode, String errorMsg);
}
