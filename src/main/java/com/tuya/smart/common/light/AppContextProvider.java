package com.tuya.smart.common.light;

/**
 * The app's current home.
 */
public final class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();

    private AppContextProvider() {
    }

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 0 while no home is current.
     */
    public long getHomeId() {
        return HomeIdHelper.getCurrentHomeId();
    }
}
