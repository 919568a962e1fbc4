/*
 * Enables or disables pull-to-refresh through the OnSwipeRefreshEnable callback. The value it
 * passes is OnListStatusListener.isListOnTop. It checks again after each scroll of a list that
 * uses scrollListener. When the swipe target is a ViewPager, it also checks after each page
 * change.
 */
package com.tuya.smart.homepage.view.light.manager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * Lets pull-to-refresh start only while the shown room list is scrolled to its top: checked after
 * each scroll of a list and each change of room page.
 */
public class SwipeSlideManager {
    public final OnSwipeRefreshEnable swipeRefreshEnable;
    public final OnListStatusListener listStatusListener;

    /**
     * One shared listener; each list that should drive the check adds it.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateRefreshEnable();
        }
    };

    public SwipeSlideManager(View rootView, View swipeTarget, OnSwipeRefreshEnable swipeRefreshEnable, OnListStatusListener listStatusListener) {
        this.swipeRefreshEnable = swipeRefreshEnable;
        this.listStatusListener = listStatusListener;
        // Any other kind of target gets no page-change check.
        if (swipeTarget instanceof ViewPager) {
            ((ViewPager) swipeTarget).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updateRefreshEnable();
                }
            });
        }
    }

    public void updateRefreshEnable() {
        // Passes the answer through as is: refresh is enabled exactly while the list reports being
        // at its top.
        swipeRefreshEnable.onSwipeRefreshEnable(listStatusListener.isListOnTop());
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public interface OnSwipeRefreshEnable {
        void onSwipeRefreshEnable(boolean isEnable);
    }

    public interface OnListStatusListener {
        boolean isListOnTop();
    }
}
