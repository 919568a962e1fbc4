package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around one target view (androidx SwipeRefreshLayout). When a refresh ends, the
 * spinner stays for the set delay.
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {
    private long refreshCompleteDelayDuration;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshCompleteDelayDuration(long duration) {
        refreshCompleteDelayDuration = duration;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * The target is the only child besides the spinner, which SwipeRefreshLayout finds itself.
     */
    public void setTargetView(View view) {
        if (view.getParent() != this) {
            addView(view);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing || refreshCompleteDelayDuration == 0) {
            super.setRefreshing(refreshing);
        } else {
            postDelayed(() -> SwipeToLoadLayout.super.setRefreshing(false), refreshCompleteDelayDuration);
        }
    }
}
