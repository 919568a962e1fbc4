package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the screen registered for a route name (the host of a url such as "tuyaSmart://home").
 * A route whose screen the app does not hold is logged and ignored.
 */
public final class UrlRouter {
    private static final String TAG = "UrlRouter";
    private static final Map<String, Class<? extends Activity>> ROUTES = new ConcurrentHashMap<>();

    private UrlRouter() {
    }

    public static void addRoute(String host, Class<? extends Activity> screen) {
        ROUTES.put(host, screen);
    }

    public static NavigationBuilder begin(Context context, String url) {
        return new NavigationBuilder(context, url);
    }

    public static void open(NavigationBuilder builder) {
        execute(builder);
    }

    public static void open(Context context, String url) {
        execute(begin(context, url));
    }

    /**
     * The intent of the screen registered for the route, with the extras; null (logged) when the
     * app holds no screen for it.
     */
    public static Intent buildIntent(Context context, String host, Bundle extras) {
        Class<? extends Activity> screen = ROUTES.get(host);
        if (screen == null) {
            AppLogger2.warn(TAG, "no screen for route " + host);
            return null;
        }
        Intent intent = new Intent(context, screen).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean execute(Intent intent) {
        if (intent == null) {
            return false;
        }
        // started from the application context, so in a task of its own
        AppContextHolder.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * Returns false when no screen is registered for the route. The url's query parameters are
     * added to the extras; "killOther" = "true" clears the task below the new screen.
     */
    public static boolean execute(NavigationBuilder builder) {
        if (builder == null || builder.context == null || TextUtils.isEmpty(builder.target)) {
            return false;
        }
        Uri uri = Uri.parse(builder.target);
        String host = uri.getScheme() == null ? uri.getPath() : uri.getHost();
        Class<? extends Activity> screen = host == null ? null : ROUTES.get(host);
        if (screen == null) {
            AppLogger2.warn(TAG, "no screen for route " + builder.target);
            return false;
        }
        Intent intent = new Intent(builder.context, screen);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        intent.putExtras(builder.extras);
        if (!(builder.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if ("true".equals(intent.getStringExtra("killOther"))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        builder.context.startActivity(intent);
        return true;
    }
}
