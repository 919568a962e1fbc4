package com.tuya.sdk.home.event;

import com.tuya.sdk.home.cache.TuyaHomeDataManager;

/**
 * Tells the SDK's cache and the home change listeners of home events.
 */
public class HomeEventSender {

    public static void sendHomeDelete(long homeId) {
        TuyaHomeDataManager.getInstance().removeHome(homeId);
    }
}
