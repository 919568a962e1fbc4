package com.tuya.smart.group.mvp.contract.present;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * What the group device screen asks of its presenter.
 */
public interface IMeshGroupListPresenter {
    void onBack();

    void onConfirm();

    /**
     * @param selectState 1 when the device is in the group's list, else 0
     */
    void onClickSelect(int selectState, DeviceBean deviceBean);

    void onDestroy();
}
