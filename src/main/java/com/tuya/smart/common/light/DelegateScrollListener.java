package com.tuya.smart.common.light;

import com.tuya.smart.homepage.device.list.base.ScrollSpeedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Resumes the image loading of a list's card kinds while it scrolls slowly and pauses it while it
 * scrolls fast.
 */
public class DelegateScrollListener implements ScrollSpeedListener {
    public final List<ItemDelegate> delegates = new ArrayList<>();

    public void addDelegate(ItemDelegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public void onScrollSlow() {
        for (ItemDelegate delegate : delegates) {
            delegate.onResume();
        }
    }

    @Override
    public void onScrollFast() {
        for (ItemDelegate delegate : delegates) {
            delegate.onPause();
        }
    }
}
