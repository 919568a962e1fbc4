package com.tuya.smart.homepage.exposure.model;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.exposure.api.OnExposeCallback;

/**
 * The reporter of a list: reports what is visible exposeDelay after onResume, and what scrolled
 * into view once the list has been idle for scrollDelay.
 */
public class ItemViewReporter extends ItemViewReporterBase {

    public ItemViewReporter(@NonNull RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void onResume() {
        // Message 1 runs reportAll on the main thread.
        lastSendTime = throttle(lastSendTime, exposeDelay, 1);
    }

    @Override
    public void setExposeDelay(long delay) {
        exposeDelay = delay;
    }

    @Override
    public void setScrollDelay(long delay) {
        scrollDelay = delay;
    }

    @Override
    public void setOnExposeCallback(OnExposeCallback callback) {
        exposeCallback = callback;
    }

    @Override
    public int getExposeCount(int position) {
        synchronized (exposeCounts) {
            return exposeCounts.get(position);
        }
    }

    @Override
    public void reset() {
        reportHandler.removeMessages(0);
        reportHandler.removeMessages(1);
        synchronized (exposeCounts) {
            exposeCounts.clear();
        }
        lastFirstPosition = -1;
        lastLastPosition = -1;
    }

    @Override
    public void release() {
        recyclerView.removeOnScrollListener(scrollListener);
        handlerThread.quitSafely();
    }
}
