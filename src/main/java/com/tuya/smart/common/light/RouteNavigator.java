package com.tuya.smart.common.light;

/**
 * Remembers the page a route request came from until it is carried out or cancelled.
 */
public final class RouteNavigator {
    private static String fromPage;

    private RouteNavigator() {
    }

    public static void navigateFrom(String pageName) {
        fromPage = pageName;
    }

    public static void onRequestCancelled() {
        fromPage = null;
    }
}
