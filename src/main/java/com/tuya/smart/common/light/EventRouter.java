/*
 * Base for routing a url with extras and a request code, where invokeEvent defaults to doing
 * nothing.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Bundle;

public abstract class EventRouter {
    public abstract void route(Context context, String url, Bundle extras, int requestCode);

    public void invokeEvent(String eventName, Bundle bundle) {
    }
}
