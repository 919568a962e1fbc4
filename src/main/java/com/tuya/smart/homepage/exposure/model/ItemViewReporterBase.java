/*
 * Finds the adapter positions that are completely visible in a list managed by a
 * LinearLayoutManager and passes them to an OnExposeCallback. The scroll listener cancels pending
 * report messages while the list moves. When the list goes idle, it schedules message 0 through
 * throttle, and the handler then runs reportIncremental; message 1 runs reportAll instead. Both
 * report paths go through recordItem, which increments exposeCounts per position. The RecyclerView
 * must already have its layout manager set before construction, because that manager is cast once
 * in the constructor.
 */
package com.tuya.smart.homepage.exposure.model;

import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.exposure.api.ItemViewReporterApi;
import com.tuya.smart.homepage.exposure.api.OnExposeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports list items that are completely visible and counts how often each position was recorded.
 * Reports run on the main thread once scrolling has been idle for scrollDelay.
 */
public abstract class ItemViewReporterBase implements ItemViewReporterApi {

    public RecyclerView recyclerView;

    public MyScrollListener scrollListener;

    public LinearLayoutManager layoutManager;

    public OnExposeCallback exposeCallback;

    public long exposeDelay = 500;

    public long lastSendTime;

    public long scrollDelay = 500;

    public long lastScrollReportTime;

    /**
     * -1 means nothing has been reported yet; reportIncremental treats lastLastPosition == -1 as
     * the first call.
     */
    public int lastFirstPosition = -1;

    public int lastLastPosition = -1;

    /**
     * Maps an adapter position to how many times recordItem found a visible view there.
     */
    public SparseIntArray exposeCounts;

    public ReportHandler reportHandler;

    public HandlerThread handlerThread;

    public boolean isEnabled = false;

    public ItemViewReporterBase(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The cast throws unless the manager is a LinearLayoutManager or a subclass such as
        // GridLayoutManager.
        layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        initReporter();
    }

    public final void reportIncremental() {
        // A null range means no item is completely visible, so nothing is reported and the stored
        // range stays unchanged.
        Point visibleRange = getVisibleRange();
        if (visibleRange == null) {
            return;
        }
        int visibleFirstPos = visibleRange.x;
        int visibleLastPos = visibleRange.y;

        // An unchanged range produces no callback, so repeated idle events without movement report
        // nothing.
        if (visibleFirstPos == lastFirstPosition && visibleLastPos == lastLastPosition) {//same
            return;
        }

        ArrayList<Integer> exposedPositions = new ArrayList<>();
        ArrayList<View> exposedViews = new ArrayList<>();
        // first call, or the new range does not overlap the previous one
        if (lastLastPosition == -1 || visibleFirstPos > lastLastPosition
                || visibleLastPos < lastFirstPosition) {
            for (int i = visibleFirstPos; i <= visibleLastPos; i++) {
                recordItem(i, exposedPositions, exposedViews);
            }
        } else {//incremental
            // Only positions that entered at the top are recorded: a previous range of 5..9 and a
            // new range of 3..7 record 3 and 4.
            if (visibleFirstPos < lastFirstPosition) {
                for (int i = visibleFirstPos; i < lastFirstPosition; i++) {
                    recordItem(i, exposedPositions, exposedViews);
                }
            }

            // Only positions that entered at the bottom are recorded: a previous range of 5..9 and
            // a new range of 7..12 record 10, 11 and 12; a new range of 3..12 records both ends.
            if (visibleLastPos > lastLastPosition) {
                for (int i = lastLastPosition + 1; i <= visibleLastPos; i++) {
                    recordItem(i, exposedPositions, exposedViews);
                }
            }
        }

        // The callback fires even when recordItem added nothing, for example when every new view
        // is GONE.
        if (exposeCallback != null) {
            exposeCallback.onExpose(exposedPositions, exposedViews);
        }

        // Stored after the callback so that the next call compares against this range.
        lastFirstPosition = visibleFirstPos;
        lastLastPosition = visibleLastPos;
    }

    /**
     * Records the whole visible range each time and leaves lastFirstPosition and lastLastPosition
     * unchanged, so later incremental reports still compare against the last incremental range.
     */
    public final void reportAll() {
        Point visibleRange = getVisibleRange();
        if (visibleRange == null) {
            return;
        }
        final int visibleFirstPos = visibleRange.x;
        final int visibleLastPos = visibleRange.y;

        if (exposeCallback != null) {
            ArrayList<Integer> exposedPositions = new ArrayList<>();
            ArrayList<View> exposedViews = new ArrayList<>();
            for (int i = visibleFirstPos; i <= visibleLastPos; i++) {
                recordItem(i, exposedPositions, exposedViews);
            }
            exposeCallback.onExpose(exposedPositions, exposedViews);
        } else {
            // With no callback set, visible items are still counted in exposeCounts.
            for (int i = visibleFirstPos; i <= visibleLastPos; i++) {
                recordItem(i, null, null);
            }
        }
    }

    public final void recordItem(int index, List<Integer> exposedPositions, List<View> exposedViews) {

        View view = null;
        try {
            // findViewByPosition returns null for positions that are not laid out; exceptions are
            // printed and treated the same way.
            view = layoutManager.findViewByPosition(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GONE views are neither counted nor reported.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }

        synchronized (exposeCounts) {
            if (exposeCounts != null) {
                int count = 0;
                // A position seen for the first time is stored as 1, the next sighting as 2, and
                // so on.
                if (exposeCounts.indexOfKey(index) >= 0) {
                    count = exposeCounts.get(index);
                }

                exposeCounts.put(index, count + 1);
            }
        }

        // Both lists must be non-null, so each index in one list matches the same index in the
        // other.
        if (exposedPositions != null && exposedViews != null) {
            exposedPositions.add(index);
            exposedViews.add(view);
        }
    }

    public final void throttledReport() {
        // Message 0 runs reportIncremental on the main thread once scrollDelay passes without
        // another call.
        lastScrollReportTime = throttle(lastScrollReportTime, scrollDelay, 0);
    }

    public final void initReporter() {
        scrollListener = new MyScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

        exposeCounts = new SparseIntArray();

        handlerThread = new HandlerThread("ItemViewReporterSub");
        // The handler uses the main looper, so handleMessage and the reports it triggers run on
        // the UI thread, where the layout manager and child views may be read safely.
        handlerThread.start();
        reportHandler = new ReportHandler(Looper.getMainLooper());
    }

    public final Point getVisibleRange() {
        int firstCompletelyVisibleItemPosition = -1;
        int lastCompletelyVisibleItemPosition = -1;
        try {
            firstCompletelyVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition();
            lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both finder methods return -1 when no item is fully visible, for example in an empty
        // list or when one item is taller than the viewport.
        if (firstCompletelyVisibleItemPosition == -1) {
            return null;
        }

        return new Point(firstCompletelyVisibleItemPosition, lastCompletelyVisibleItemPosition);
    }

    // Drops a pending message that was scheduled less than `delay` ago and schedules it again
    public long throttle(long last, long delay, int msgTargetId) {
        // Example: last is 1000 and now is 1300 with a delay of 500, so the pending message is
        // removed and a new one fires at 1800.
        if ((SystemClock.elapsedRealtime() - last) < delay) {
            reportHandler.removeMessages(msgTargetId);
        }
        reportHandler.sendEmptyMessageDelayed(msgTargetId, delay);
        // The returned time becomes the caller's new last timestamp.
        return SystemClock.elapsedRealtime();
    }

    public class MyScrollListener extends RecyclerView.OnScrollListener {

        public MyScrollListener() {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                int newState) {
            // On idle the report is scheduled; dragging or settling removes both message codes so
            // that no report fires mid-scroll.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                throttledReport();
            } else {
                reportHandler.removeMessages(0);
                reportHandler.removeMessages(1);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only calls super; reporting is driven by scroll-state changes alone.
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    public class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 0 and 1 select the incremental or full report; any other code is ignored.
            switch (msg.what) {
                case 0:
                    reportIncremental();
                    break;
                case 1:
                    reportAll();
                    break;
                default:
                    break;
            }
        }
    }
}
