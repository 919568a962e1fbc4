/*
 * Hears the home tab entered or left; the activity may be null.
 */
package com.tuya.smart.homepage.trigger.api.listener;

import android.app.Activity;

public interface ITabChangedListener {
    void onTabEnter(Activity activity);

    void onTabLeave(Activity activity);
}
