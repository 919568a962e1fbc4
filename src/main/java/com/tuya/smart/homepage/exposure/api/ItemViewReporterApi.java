package com.tuya.smart.homepage.exposure.api;

/**
 * Watches a list and reports the items that became completely visible, counting how often each
 * position was reported.
 */
public interface ItemViewReporterApi {
    void onResume();

    void setExposeDelay(long delay);

    void setScrollDelay(long delay);

    void setOnExposeCallback(OnExposeCallback callback);

    int getExposeCount(int position);

    void reset();

    void release();
}
