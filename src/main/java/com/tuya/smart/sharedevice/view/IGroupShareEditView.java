package com.tuya.smart.sharedevice.view;

import com.tuya.smart.sharedevice.bean.SharedUserInfoBean;

import java.util.List;

public interface IGroupShareEditView {
    /**
     * @param beanList the users, or null when they could not be read
     */
    void updateShareList(List<SharedUserInfoBean> beanList);
}
