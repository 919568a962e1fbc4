package com.tuya.smart.homepage.view.api;

/**
 * The home list screen as its presenter (HomeListPresenter) sees it.
 */
public interface IHomeListView {
    void updateFamilyName(String familyName);

    void updateHeadPic();

    void updateToolbar(boolean showHomeFuncManager);

    void updateDashboard(boolean showDashboard);

    void startDeviceDiscovery();

    void onFamilyUpdated();

    void onCreateFamilySuccess();

    void onNetworkStatusChange(boolean isNetworkOn);

    void setIpcPreviewVisible(boolean visible);
}
