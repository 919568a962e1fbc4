package com.tuya.smart.homepage.presenter;

/**
 * Where the home page sends the user after family events and from its prompts.
 */
public interface IRouterPresenter {
    void onFamilyDataLoaded(boolean isNotifyForever);

    void route();

    void routeToPrimaryPage();

    void routeToDefaultPage();

    void routeToExtraPage();
}
