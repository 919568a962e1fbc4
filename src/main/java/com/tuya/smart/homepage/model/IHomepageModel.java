package com.tuya.smart.homepage.model;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.List;

/**
 * The home page's data: the current home, its families and items, the app config.
 */
public interface IHomepageModel {
    boolean isCurrentHomeAdmin();

    List<HomeItemUIBean> getHomeItemList();

    long getAllowMaxNum();

    long getCurrentHomeId();

    void setCurrentHomeId(long currentHomeId);

    void loadAvailableFamilies();

    void loadConfigLimit();

    void requestConfig();
}
