/*
 * Contract between a device list's views and its presenter: load and reload calls, one handler per
 * tap, the current room through an IRoomIdHolder, and the user's role.
 */
package com.tuya.smart.homepage.device.list.api;

import androidx.annotation.NonNull;

import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.List;

/**
 * What a device list manager and its cards ask of the list's presenter.
 */
public interface IClientListPresenter {
    void loadHomeData();

    void reloadData();

    void onUpdateClick();

    void onRoomManageClick();

    void onDeviceManageClick();

    void onHomeSettingClick();

    void onAddDeviceClick();

    void onItemClick(HomeItemUIBean itemUIBean);

    void onItemSwitchClick(HomeItemUIBean itemBean);

    void onItemManageClick(HomeItemUIBean itemBean);

    void onShowQuickDpClick(HomeItemUIBean itemBean);

    void onDpClick(ClientDpUiBean dpBean);

    void onDpListClick(List<ClientDpUiBean> dpBeans);

    /**
     * Gives the presenter the holder it reads the shown room from.
     */
    void setRoomIdHolder(IRoomIdHolder roomIdHolder);

    int getMemberRole();

    /**
     * Forwards an Activity's permission result; both arrays are marked non-null.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
