/*
 * Runs a swipeable pager of room pages with a linked tab strip, and keeps the selected room's id
 * in one holder that is handed to the presenter. The constructor finds both views by the ids the
 * subclass supplies and registers two page-change listeners. The first sends analytics events and
 * reattaches the exposure tracker to the visible page's list. The second, RoomIdChangeUpdater,
 * turns the selected position into a room id through selectRoom. bindAdapter must be called once
 * an adapter exists: it connects the pager and tabs and selects page 0, which also seeds the first
 * room id.
 */
package com.tuya.smart.homepage.device.list.base.base;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.common.light.BaseDeviceListManager;
import com.tuya.smart.common.light.HomeListExposureTracker;
import com.tuya.smart.common.light.AnalyticsTracker;
import com.tuya.smart.homepage.device.list.adapter.RoomAdapter;
import com.tuya.smart.homepage.device.list.api.IClientListPresenter;
import com.tuya.smart.homepage.device.list.api.IRoomIdHolder;
import com.tuya.smart.homepage.device.list.api.ITabInfoExporter;
import com.tuya.smart.homepage.device.list.api.IViewPagerDeviceListProvider;
import com.tuya.smart.homepage.view.bean.IRoomUIBean;
import com.tuya.smart.homepage.view.bean.ITabUI;
import com.tuya.smart.uispecs.component.ScrollViewPager;
import com.tuya.smart.uispecs.component.tab.PagerTab;

import java.util.Locale;

public abstract class BaseViewPagerDeviceListManager extends BaseDeviceListManager implements IViewPagerDeviceListProvider {

    /**
     * A single holder instance is reused: selectRoom overwrites its id and passes the same object
     * to the presenter again. The id stays null until the first room resolves.
     */
    public final IRoomIdHolder roomIdHolder = new IRoomIdHolder() {
        @Nullable
        public Long roomId;

        @Override
        public void setRoomId(@NonNull Long id) {
            roomId = id;
        }

        @Nullable
        @Override
        public Long getRoomId() {
            return roomId;
        }
    };

    public ScrollViewPager viewPager;
    public PagerTab pagerTab;

    public BaseViewPagerDeviceListManager(Activity activity) {
        super(activity);
        // getViewPagerId and getTabLayoutId run inside the base constructor, before subclass field
        // initializers, so they must return constants. If either view is missing, the listener
        // registration below fails.
        viewPager = (ScrollViewPager) this.activity.findViewById(getViewPagerId());
        pagerTab = (PagerTab) this.activity.findViewById(getTabLayoutId());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Landing on position 0 sends one extra event. Every selection sends the second
                // event and refreshes exposure tracking for the new page.
                if (position == 0) {
                    AnalyticsTracker.trackEvent("4NO8ufDvZKwToTYY2AogA");
                }
                AnalyticsTracker.trackEvent("4u8FFj1aelqnwLIfBsDts");
                reportExposure();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // This second listener keeps the room id in step with swipes and tab taps.
        viewPager.addOnPageChangeListener(new RoomIdChangeUpdater(this));
    }

    public abstract int getViewPagerId();

    public abstract int getTabLayoutId();

    /**
     * Does nothing until an adapter is bound. The adapter is cast to RoomAdapter, so any other
     * adapter type throws here. The tracker is attached only when the page's view is a
     * RecyclerView, keyed by the current position.
     */
    public void reportExposure() {
        if (null != viewPager && null != viewPager.getAdapter()) {
            int curPosition = viewPager.getCurrentItem();
            String message = "exposureOnResume:" + curPosition;
            RoomAdapter roomAdapter = (RoomAdapter) viewPager.getAdapter();
            View view = roomAdapter.getItemViewByPosition(curPosition);
            if (view instanceof RecyclerView) {
                HomeListExposureTracker.getInstance().attachList(curPosition, (RecyclerView) view);
            }
        }
    }

    /**
     * Returns -1 only when there is no pager at all.
     */
    @Override
    public int getCurrentItem() {
        if (null != viewPager) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }


    /**
     * The check reads the current position, not the target. Example: on page 0 with target 3, room
     * 0's id is set first, then the page-selected listener replaces it with room 3's id. When the
     * target equals the current item, the pager may not fire a selection callback, so this manual
     * call is what sets the initial id.
     */
    @Override
    public void selectPage(int item) {
        int currentItem = getCurrentItem();
        String message = "currentItem: " + currentItem;
        // 手动触发一次 select Room 让 roomId 获得初始值
        if (currentItem == 0) {
            selectRoom(currentItem);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void flushExposureData() {
        HomeListExposureTracker.getInstance().clearState();
    }

    @Override
    public PagerTab getPagerTab() {
        return pagerTab;
    }

    /**
     * The adapter must be set before the tabs are linked and before selectPage, because selectRoom
     * reads it. An offscreen limit of 4 keeps up to four pages on each side alive, so their lists
     * are not rebuilt while swiping.
     */
    @Override
    public void bindAdapter(PagerAdapter pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(4);
        pagerTab.setViewPager(viewPager);
        this.selectPage(0);
    }

    /**
     * The room id is resolved only when every step succeeds: the adapter implements
     * ITabInfoExporter, the tab exists, its UI data is an IRoomUIBean (any other type throws on
     * the cast), and that data has an id. If any step fails, the holder keeps its previous id and
     * the presenter is not notified.
     */
    public final void selectRoom(int pos) {
        PagerAdapter pageAdapter = viewPager.getAdapter();
        if (pageAdapter instanceof ITabInfoExporter) {
            Long roomId = null;
            ITabInfoExporter roomInfoExporter = (ITabInfoExporter) pageAdapter;
            ITabUI tabInfoByPos = roomInfoExporter.getTabInfoByPos(pos);
            if (tabInfoByPos != null) {
                IRoomUIBean roomUIData = (IRoomUIBean) tabInfoByPos.getTabUIData();
                if (roomUIData != null) {
                    roomId = roomUIData.getId();
                    String.format(Locale.ENGLISH, "roomId is %d", roomId);
                }
            }
            if (null != roomId) {
                roomIdHolder.setRoomId(roomId);
                updateRoomIdHolder(roomIdHolder);
            }
        }
    }

    /**
     * If the presenter is not yet set, nothing is delivered now; the holder reaches the presenter
     * on a later selection.
     */
    public final void updateRoomIdHolder(@NonNull IRoomIdHolder roomIdHolder) {
        IClientListPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.setRoomIdHolder(roomIdHolder);
        }
    }

    /**
     * Only onPageSelected acts; it forwards the position to the manager's selectRoom.
     */
    public static final class RoomIdChangeUpdater implements ViewPager.OnPageChangeListener {

        @NonNull
        public final BaseViewPagerDeviceListManager manager;

        public RoomIdChangeUpdater(@NonNull BaseViewPagerDeviceListManager manager) {
            this.manager = manager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            String.format(Locale.ENGLISH,
                    "onPageScrolled, pos: %d, posOffset: %f, posOffsetPixels: %d ",
                    position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            String.format(Locale.ENGLISH,
                    "onPageSelected, pos: %d", position);
            dispatchPageSelected(manager, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            String.format(Locale.ENGLISH,
                    "onPageScrollStateChanged, state: %d", state);
        }
    }

    /**
     * Static entry point that maps a selected page to its room for the given manager.
     */
    public static void dispatchPageSelected(BaseViewPagerDeviceListManager manager, int pos) {
        manager.selectRoom(pos);
    }

}
