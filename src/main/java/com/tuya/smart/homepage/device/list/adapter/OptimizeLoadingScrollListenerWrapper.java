/*
 * Classes each scroll callback by its vertical distance and passes the result to a
 * ScrollSpeedListener. mScrolled records that movement happened, so the next return to idle adds
 * one more slow signal.
 */
package com.tuya.smart.homepage.device.list.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.base.ScrollSpeedListener;

/**
 * Reports slow scrolling (or a stop after scrolling) and fast scrolling to the listener.
 */
public class OptimizeLoadingScrollListenerWrapper extends RecyclerView.OnScrollListener {
    public static final String TAG = "OptimizeLoadingScrollListener";

    public ScrollSpeedListener mListenerManager;
    public boolean mScrolled = false;

    public OptimizeLoadingScrollListenerWrapper(ScrollSpeedListener listenerManager) {
        mListenerManager = listenerManager;
    }


    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE. The flag stops an idle change with no
        // movement since the last idle change from reporting anything.
        if (newState == 0 && mScrolled) {
            mScrolled = false;
            mListenerManager.onScrollSlow();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        String s = "dx: " + dx + ", dy:" + dy;

        if (dx != 0 || dy != 0) {
            mScrolled = true;
        }

        // Only dy decides the speed: dy of 40 or -149 reports slow, and dy of 150 or -200 reports
        // fast. A (0, 0) callback reports slow without setting mScrolled.
        if (Math.abs(dy) < 150) {
            mListenerManager.onScrollSlow();
        } else {
            mListenerManager.onScrollFast();
        }
    }
}
