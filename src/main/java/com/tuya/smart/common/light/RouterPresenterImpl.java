package com.tuya.smart.common.light;

import android.app.Activity;

import com.tuya.smart.homepage.presenter.IRouterPresenter;

/**
 * Routes of the home page's prompts. The pages they lead to are not part of this project, so,
 * like an unknown route, each request is logged and ignored.
 */
public class RouterPresenterImpl implements IRouterPresenter {
    public static final String TAG = "RouterPresenterImpl";
    public final Activity activity;

    public RouterPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    private void log(String route) {
        AppLogger2.warn(TAG, "no page for " + route + " from " + activity.getLocalClassName());
    }

    @Override
    public void onFamilyDataLoaded(boolean isNotifyForever) {
        log("family loaded, notify forever: " + isNotifyForever);
    }

    @Override
    public void route() {
        log("route");
    }

    @Override
    public void routeToPrimaryPage() {
        log("primary page");
    }

    @Override
    public void routeToDefaultPage() {
        log("default page");
    }

    @Override
    public void routeToExtraPage() {
        log("extra page");
    }
}
