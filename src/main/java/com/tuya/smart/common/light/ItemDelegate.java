package com.tuya.smart.common.light;

/**
 * A row kind that loads images: it stops while its list scrolls fast.
 */
public interface ItemDelegate {
    void onResume();

    void onPause();

    void onDestroy();
}
