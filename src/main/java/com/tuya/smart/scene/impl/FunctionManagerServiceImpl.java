/*
 * showFunctionMenu finds the current home through the family service. Unless the cached home
 * exists and the user is its admin, it stops with a no-permission tip; otherwise it asks the cloud
 * for the device limit. Either result callback hands a limit to addDevice, which compares it with
 * the cached device count and then opens the add-device flow or shows a tip. showTip shows a
 * two-button dialog whose listeners are both empty.
 */
package com.tuya.smart.scene.impl;

import android.app.Activity;
import android.view.View;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.light.ConfigLimitRequest;
import com.tuya.smart.common.light.DeviceRouter;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.R;
import com.tuya.smart.homepage.bean.ConfigLimitBean;
import com.tuya.smart.scene.api.FunctionManagerService;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.List;

/**
 * The home's add menu: adds a device to the current home. Only an admin may, and only while the
 * home holds fewer devices than the cloud's limit; otherwise a tip says why not.
 */
public class FunctionManagerServiceImpl extends FunctionManagerService {

    @Override
    public void showFunctionMenu(final Activity activity, View anchor) {
        AbsFamilyService familyService = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        // Without the family service the id is 0, and the home lookup then runs with 0.
        final long homeId = familyService == null ? 0 : familyService.getCurrentHomeId();
        HomeBean home = TuyaHomeSdk.getDataInstance().getHomeBean(homeId);
        // Checked before any request, so a user who is not an admin never triggers the limit
        // query.
        if (home == null || !home.isAdmin()) {
            showTip(activity, activity.getString(R.string.ty_room_none_permission_title), activity.getString(R.string.ty_contact_manager));
            return;
        }
        // As the device list use case does, a failed query leaves the limit at 65535.
        new ConfigLimitRequest().load(new Business.ResultListener<ConfigLimitBean>() {
            @Override
            public void onFailure(BusinessResponse response, ConfigLimitBean bean, String apiName) {
                addDevice(activity, homeId, 65535);
            }

            @Override
            public void onSuccess(BusinessResponse response, ConfigLimitBean bean, String apiName) {
                // A successful reply with no body also falls back to 65535.
                addDevice(activity, homeId, bean == null ? 65535 : bean.getAllowMaxNum());
            }
        });
    }

    public void addDevice(Activity activity, long homeId, long limit) {
        // The limit arrives later through a callback; if the screen is closing by then, nothing is
        // shown.
        if (activity.isFinishing()) {
            return;
        }
        List<DeviceBean> devices = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);
        // A null device list counts as room to add. For example, with a limit of 100, 99 devices
        // opens the add-device flow and 100 devices shows the tip.
        if (devices != null && devices.size() >= limit) {
            // Passes an empty title, so only the over-limit message carries text.
            showTip(activity, "", activity.getString(R.string.ty_home_device_over_limit));
        } else {
            new DeviceRouter().gotoAddDevice(activity, homeId);
        }
    }

    public void showTip(Activity activity, String title, String message) {
        // Both listener methods are empty, so neither button leads to any further action from this
        // code.
        FamilyDialogUtils.showConfirmAndCancelDialog(activity, title, message, activity.getString(R.string.got_it),
                activity.getString(R.string.cancel_tip), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }
}
