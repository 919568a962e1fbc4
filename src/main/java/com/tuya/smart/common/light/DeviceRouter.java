/*
 * Implements the device-list navigation hooks by opening named routes through UrlRouter, with
 * home, device or room identifiers passed as Bundle extras. Each method builds its own extras and
 * runs on its own; there is no shared state. Room management and home sharing also record a
 * tracking event.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.homepage.device.list.api.IDeviceRouter;

import java.util.Locale;

public class DeviceRouter implements IDeviceRouter {
    @Override
    public void gotoRoomManage(Activity activity) {
        NavigationBuilder navigationBuilder = UrlRouter.begin(activity, "room_manage");
        UrlRouter.execute(navigationBuilder);

        EventTracker.track("4rOyhkMP5rJkl9SgraBRw");
    }

    @Override
    public void gotoHomeShare(Activity activity, long devId) {
        // Returns without doing anything if the activity is missing or finishing. A devId of 0 or
        // below likewise opens nothing and records no event.
        if (activity == null || activity.isFinishing())
            return;
        if (devId > 0L) {

            EventTracker.track("4TJGW9Cbq4CEQfEsUNi1M");
            HomeShareNavigator.open(activity, devId);
        }
    }

    @Override
    public void gotoDeviceManagement(Activity activity, long homeId, String devId, Long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("homeId", homeId);
        bundle.putString("uiBeanId", devId);
        // roomId is put only when a group id is given, so otherwise the destination finds no
        // roomId key. homeId and uiBeanId are always set.
        if (groupId != null) {
            bundle.putLong("roomId", groupId);
            String.format(Locale.ENGLISH, "roomId is %d", groupId);
        }
        NavigationBuilder navigationBuilder = UrlRouter.begin(activity, "device_management");
        navigationBuilder.withExtras(bundle);
        UrlRouter.execute(navigationBuilder);
    }


    @Override
    public void gotoFriend(Activity activity, long homeId) {
        Bundle friendNavigationExtras = new Bundle();
        // The share type is fixed at 1000. homeId is added only for positive ids, so a 0 or
        // negative id leaves the key absent.
        friendNavigationExtras.putInt("receive share type", 1000);
        if (homeId > 0) {
            friendNavigationExtras.putLong("homeId", homeId);
        }
        NavigationBuilder navigationBuilder = UrlRouter.begin(activity, "friend");
        navigationBuilder.withExtras(friendNavigationExtras);
        UrlRouter.execute(navigationBuilder);
    }

    @Override
    public void gotoAddDevice(Activity activity, long homeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("homeId", homeId);
        // Same pattern as above, written as one chained call: homeId is always passed, even when
        // it is 0.
        UrlRouter.execute(UrlRouter.begin(activity, "device_add").withExtras(bundle));
    }

    @Override
    public void gotoHomeSetting(Activity activity, long homeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("homeId", homeId);
        UrlRouter.execute(UrlRouter.begin(activity, "family_setting").withExtras(bundle));
    }
}
