/*
 * Holds a single instance that watches one global setting and tells each registered callback
 * whether the navigation bar is shown. init registers the observer once, with the first
 * Application passed in; later calls are ignored. Changes arrive on the main looper through the
 * handler given to the superclass. The listener list is copy-on-write, so callbacks may add or
 * remove listeners during a dispatch.
 */
package com.tuya.smart.common.light;

import android.app.Application;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tuya.smart.familylist.ui.view.ImmersionCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when EMUI's navigation bar is shown or hidden (the "navigationbar_is_min"
 * setting).
 */
public final class NavigationBarWatcher extends ContentObserver {
    public static final String NAVIGATION_BAR_IS_MIN = "navigationbar_is_min";
    private static final NavigationBarWatcher INSTANCE = new NavigationBarWatcher();
    private final List<ImmersionCallback> listeners = new CopyOnWriteArrayList<>();
    private Application application;

    private NavigationBarWatcher() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static NavigationBarWatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(ImmersionCallback listener) {
        // Adding a listener twice keeps one entry, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ImmersionCallback listener) {
        listeners.remove(listener);
    }

    public void init(Application application) {
        // The observer is registered only while no application is set, so repeated init calls do
        // not register it twice.
        if (this.application == null) {
            this.application = application;
            application.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor(NAVIGATION_BAR_IS_MIN), true, this);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // A missing setting reads as 0, which counts as shown. Any other value, such as 1, counts
        // as hidden.
        boolean show = Settings.Global.getInt(application.getContentResolver(), NAVIGATION_BAR_IS_MIN, 0) == 0;
        for (ImmersionCallback listener : listeners) {
            listener.onNavigationBarChange(show);
        }
    }
}
