/*
 * A caller calls init once with the home id and the views, then each update method fans the same
 * call out over views(): the home list view first, then the second view.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.homepage.view.api.IHomeListView;

/**
 * The home page as HomeListPresenter drives it: each call goes to the home list view, and to a
 * second view when one is given.
 */
public class HomePageView {
    public long homeId;
    public IHomeListView view;
    public IHomeListView secondView;

    /**
     * Must run before any update, because until then view is null and every update would call
     * through a null reference.
     */
    public void init(long homeId, IHomeListView view, IHomeListView secondView) {
        this.homeId = homeId;
        this.view = view;
        this.secondView = secondView;
    }

    private IHomeListView[] views() {
        // Builds a new array on each call. With secondView null it holds just view, so each update
        // reaches one view; otherwise it holds both, in that order.
        return secondView == null ? new IHomeListView[]{view} : new IHomeListView[]{view, secondView};
    }

    public void updateFamilyName(String familyName) {
        for (IHomeListView v : views()) {
            v.updateFamilyName(familyName);
        }
    }

    public void updateHeadPic() {
        for (IHomeListView v : views()) {
            v.updateHeadPic();
        }
    }

    public void updateToolbar(boolean show) {
        for (IHomeListView v : views()) {
            v.updateToolbar(show);
        }
    }

    public void updateDashboard(boolean show) {
        for (IHomeListView v : views()) {
            v.updateDashboard(show);
        }
    }

    public void startDeviceDiscovery() {
        for (IHomeListView v : views()) {
            v.startDeviceDiscovery();
        }
    }

    public void onFamilyUpdated() {
        for (IHomeListView v : views()) {
            v.onFamilyUpdated();
        }
    }

    public void onNetworkStatusChange(boolean hasNetwork) {
        for (IHomeListView v : views()) {
            v.onNetworkStatusChange(hasNetwork);
        }
    }

    public void setIpcPreviewVisible(boolean visible) {
        for (IHomeListView v : views()) {
            v.setIpcPreviewVisible(visible);
        }
    }
}
