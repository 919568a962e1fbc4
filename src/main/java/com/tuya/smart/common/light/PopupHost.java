package com.tuya.smart.common.light;

import android.app.Activity;

/**
 * A popup web page as its JS bridge sees it: the screen it shows on, its tag, the data it was
 * opened with and who takes its result.
 */
public interface PopupHost {
    Activity getActivity();

    String getTag();

    Callback getPopupCallback();

    Object getPopupData();

    interface Callback {
        void onPopupResult(String tag, String result);
    }
}
