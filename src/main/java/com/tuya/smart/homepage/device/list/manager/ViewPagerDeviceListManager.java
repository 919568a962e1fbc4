/*
 * Builds a home-page device list that pages through rooms in a view pager, using the header, tool
 * row, room-picker button, tab container and empty view found in the base class's root view. The
 * constructor finds those views and creates a presenter if the base class has none. It wraps the
 * presenter in a room model that feeds a RoomAdapter, binds the adapter, and subscribes to bus
 * channels tied to the activity's lifecycle. Room and item lists arrive through updateData, which
 * refreshes the adapter and tab indicator and then decides whether the tab strip and the empty
 * view show. Visibility changes go through AnimationHelper show and hide calls, and onDestroy lets
 * the presenter tear down before the base class.
 */
package com.tuya.smart.homepage.device.list.manager;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.appbar.AppBarLayout;
import com.tuya.android.eventbus.TuyaLiveBus;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.common.light.ListTypeConstants;
import com.tuya.smart.common.light.AnimationHelper;
import com.tuya.smart.common.light.SlidingTabIndicator;
import com.tuya.smart.common.light.ErrorHandler;
import com.tuya.smart.common.light.HomeStateHelper;
import com.tuya.smart.common.light.ItemProvider;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.common.light.AnalyticsTracker;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.device.list.adapter.RoomAdapter;
import com.tuya.smart.homepage.device.list.base.IPullView;
import com.tuya.smart.homepage.device.list.base.base.BaseViewPagerDeviceListManager;
import com.tuya.smart.homepage.device.list.present.DeviceListPresenter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ViewPagerDeviceListManager extends BaseViewPagerDeviceListManager {
    /**
     * Room model built over the presenter; its type decides getHomeType, and its item provider is
     * what style-change events install in the adapter.
     */
    public ListTypeConstants roomModel;

    public View roomSetView;

    public LinearLayout toolsLayout;

    /**
     * Not set by this class, so setTipViewVisible does nothing while it stays null.
     */
    @Nullable
    public View tipView;

    public LinearLayout emptyViewLayout;

    public RelativeLayout tabContainer;

    /**
     * Pull-to-refresh view; while it reports a pull-down, clicks on the room button are ignored.
     */
    public IPullView pullView;

    public RoomAdapter roomAdapter;

    public SlidingTabIndicator slidingTabIndicator;


    /**
     * Looked up from the service manager by class name; when it is null, updateData skips the home
     * checks and shows the tab container.
     */
    public AbsFamilyService familyService;

    public AppBarLayout appBarLayout;

    public ViewPagerDeviceListManager(
            final Activity activity,
            Fragment fragment, final IPullView pullView) {
        super(activity);
        this.pullView = pullView;

        appBarLayout = rootView.findViewById(R.id.abl_header);
        toolsLayout = rootView.findViewById(R.id.ll_tools);
        roomSetView = rootView.findViewById(R.id.iv_room_set);

        // Tint only applies when the view really is an ImageView; any other view type keeps its
        // look but still gets the click listener below.
        if (roomSetView instanceof ImageView) {
            ImageView imageView = (ImageView) roomSetView;
            ImageViewCompat.setImageTintList(
                    imageView,
                    ColorStateList.valueOf(ColorUtils2.colorTheme.getPrimaryColor()));
            ImageViewCompat.setImageTintMode(
                    imageView,
                    PorterDuff.Mode.SRC_IN);
        }
        tabContainer = rootView.findViewById(R.id.rl_tab_container);
        slidingTabIndicator = new SlidingTabIndicator(activity);
        // Does nothing during a pull-down or without a presenter; otherwise opens the sliding
        // indicator anchored at this button for the current home type, 1 in room mode and 0
        // otherwise.
        roomSetView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               ViewTrackerAgent.onClick(view);
                                               AnalyticsTracker.trackEvent("3cfa25e20fc51de6a614d2dca99441b6");
                                               if (ViewPagerDeviceListManager.this.pullView != null
                                                       && ViewPagerDeviceListManager.this.pullView.isPullDown()) {
                                                   return;
                                               }
                                               if (presenter != null) {
                                                   slidingTabIndicator.showAt(roomSetView, getHomeType());
                                               }
                                           }
                                       }

        );
        emptyViewLayout = rootView.findViewById(R.id.ll_empty_view);
        familyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        // The base constructor may already have set a presenter; a DeviceListPresenter with this
        // manager as its view is made only when it has not.
        if (presenter == null) {
            presenter = new DeviceListPresenter(activity, fragment, this);
        }
        // Order matters: the room model needs the presenter, the adapter needs the model, and the
        // adapter must exist before the observers registered next can call changeItemProvider on
        // it.
        roomModel = new ListTypeConstants(presenter);
        roomAdapter = new RoomAdapter(activity, roomModel);
        bindAdapter(roomAdapter);
        registerLiveBusObservers();
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /**
     * Returns 1 only when the room model's type equals ROOM_TYPE; a null model, an empty or null
     * type, or any other type gives 0.
     */
    public final int getHomeType() {
        int type = 0;
        if (roomModel != null) {
            if (!TextUtils.isEmpty(roomModel.getType()) && roomModel.getType().equals(ListTypeConstants.ROOM_TYPE)) {
                type = 1;
            }
        }
        return type;
    }

    /**
     * Empties and notifies the adapter, removes the pager's child views, and refreshes the
     * indicator against the now-empty adapter before the base class clears its own cache.
     */
    @Override
    synchronized public void clearUICache() {
        if (roomAdapter != null) {
            roomAdapter.clear();
            roomAdapter.notifyDataSetChanged();

        }
        getViewPager().removeAllViews();
        refreshIndicator();
        super.clearUICache();
    }

    @Override
    public int getViewPagerId() {
        return R.id.viewpager;
    }

    /**
     * Hands the refresh to the presenter's update-click handler; with no presenter it does
     * nothing.
     */
    public void refreshDevices() {
        if (presenter != null) {
            presenter.onUpdateClick();
        }
    }

    /**
     * Subscribes only when the held activity is an AppCompatActivity, because observe needs a
     * lifecycle owner, so the three observers stop with that activity; otherwise no channel is
     * watched.
     */
    public final void registerLiveBusObservers() {
        Activity act = activityRef.get();
        if (act instanceof AppCompatActivity) {
            TuyaLiveBus.with("channel_func_room_management").observe((AppCompatActivity) act, new Observer<Object>() {
                @Override
                public void onChanged(Object o) {
                    if (presenter != null)
                        presenter.onRoomManageClick();
                }
            });
            TuyaLiveBus.with("channel_func_device_management").observe((AppCompatActivity) act, new Observer<Object>() {
                @Override
                public void onChanged(Object o) {
                    if (presenter != null)
                        presenter.onDeviceManageClick();
                }
            });
            // The posted string is not read; the event only swaps the adapter to the room model's
            // current item provider, and a null provider leaves the adapter unchanged.
            TuyaLiveBus.with("channel_func_change_style", String.class).observe((AppCompatActivity) act, new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    if (roomModel != null) {
                        ItemProvider provider = roomModel.getItemProvider();
                        if (provider != null) {
                            roomAdapter.changeItemProvider(provider);
                            AnalyticsTracker.trackEvent("3e001bec6c2c38a5f65d04a164af63d9");
                        }
                    }
                }
            });
        }
    }

    /**
     * The error is shown only while the activity is still referenced, but the base class always
     * receives the failure.
     */
    @Override
    public void onRequestFailure(String errorCode, String errorMessage) {
        if (activityRef.get() != null) {
            ErrorHandler.handle(activityRef.get(), errorCode, errorMessage);
        }
        super.onRequestFailure(errorCode, errorMessage);
    }

    /**
     * getPagerTab can be null, for example before the tab layout exists, so the update is skipped
     * then.
     */
    public final void refreshIndicator() {
        if (getPagerTab() != null) {
            getPagerTab().updateIndicator();
        }
    }

    public RoomAdapter getRoomAdapter() {
        return roomAdapter;
    }

    /**
     * Skipped when the activity is gone or finishing, since a dialog cannot attach to it; both
     * button callbacks just return true.
     */
    @Override
    public void showTipDialog(String title, String content, String leftText, String rightText, boolean singleBtn, String id) {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FamilyDialogUtils.showConfirmAndCancelDialog(
                activity,
                title,
                content,
                leftText,
                rightText,
                singleBtn,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object dialog) {
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object dialog) {
                        return true;
                    }
                });
    }

    /**
     * Animates the update button in or out before the base class handles the same flag.
     */
    @Override
    public void showUpdateBt(boolean show) {
        if (show) {
            AnimationHelper.show(getUpdateButton());
        } else {
            AnimationHelper.hide(getUpdateButton());
        }
        super.showUpdateBt(show);
    }

    @Override
    public void updateData(List<RoomUIBean> dataBeans, List<HomeItemUIBean> homeItemUIBeanList) {
        if (roomAdapter != null) {
            // The count is taken before the tab update so a first fill can be detected: going from
            // 0 rooms to 3 makes isRoomChange true, notifies with the item count and selects page
            // 0.
            int preSize = roomAdapter.getCount();
            // Content is updated either way, but only a change in the room tabs needs the
            // room-level notify; unchanged tabs get the content notify instead.
            boolean isRoomChange = roomAdapter.tryUpdateTabDataSet(dataBeans);
            roomAdapter.updateContentDataSet(homeItemUIBeanList);
            if (isRoomChange) {
                roomAdapter.notifyRoomDataSetChanged(homeItemUIBeanList.size());
                if (preSize == 0) {
                    selectPage(0);
                }
            } else {
                roomAdapter.notifyContentDataSetChanged(homeItemUIBeanList);
            }
            refreshIndicator();
        }

        // A list with exactly one room is the only case where the home checks below may hide the
        // tab strip.
        boolean isGlobalRoom = false;
        if (dataBeans.size() == 1) {
            isGlobalRoom = true;
        }
        if (familyService != null && isGlobalRoom) {
            List<HomeBean> allHomeBeanLis = familyService.getHomeList();
            long currentId = familyService.getCurrentHomeId();
            HomeBean homeBean = null;
            // Linear search for the current home; if no id matches, homeBean stays null and is
            // passed on as null.
            for (HomeBean bean : allHomeBeanLis) {
                if (bean.getHomeId() == currentId) {
                    homeBean = bean;
                    break;
                }
            }
            Map<Long, FamilyExtraInfoBean> homeExtraBeans = familyService.getFamilyExtraInfoMap();
            FamilyExtraInfoBean homeExtraBean = null;
            // Extra info is read only for a non-zero home id in a non-empty map; otherwise it
            // stays null.
            if (homeExtraBeans != null && !homeExtraBeans.isEmpty() && currentId != 0) {
                homeExtraBean = homeExtraBeans.get(currentId);
            }

            String.format(Locale.ENGLISH,
                    "updateData, currentId: %d, currentHome: %s, homeExtraBean: %s",
                    currentId, homeBean == null ? "null" : homeBean.getName(),
                    homeExtraBean == null ? "null" : homeExtraBean.getDefaultHome());

            // Tabs hide only when the helper asks to hide them and the forced-tab check is false,
            // so forcing wins over hiding.
            if (HomeStateHelper.shouldHideRoomTab(activityRef.get(), homeBean, homeExtraBean)
                    && !HomeStateHelper.isRoomTabForced(activityRef.get(), homeBean, homeExtraBean)) {
                setTabContainerVisible(false);
            } else {
                setTabContainerVisible(true);
            }
        } else {
            setTabContainerVisible(true);
        }
        // Runs after the tab decision and can undo it: with 0 rooms, isGlobalRoom is false and the
        // tabs are first shown, then setEmptyViewVisible(true) hides them and shows the empty
        // view.
        setEmptyViewVisible(dataBeans.size() == 0 ? true : false);
        super.updateData(dataBeans, homeItemUIBeanList);
    }

    /**
     * Each call appends another view and makes the row visible; this class never removes these
     * views.
     */
    public void addToolView(View itemView) {
        toolsLayout.setVisibility(View.VISIBLE);
        toolsLayout.addView(itemView);
    }

    /**
     * Does nothing while the container is null, which happens if the layout lacks it.
     */
    public void setTabContainerVisible(boolean isVisible) {
        if (tabContainer != null) {
            if (isVisible) {
                AnimationHelper.show(tabContainer);
            } else {
                AnimationHelper.hide(tabContainer);
            }
        }
    }

    /**
     * 顶部tab的位置
     *
     * @return 顶部tab的view id
     */
    @Override
    public int getTabLayoutId() {
        return R.id.pager_sliding_tab;
    }

    @Override
    public int getLayoutId() {
        return R.layout.homepage_classic_layout_family_dev_list;
    }

    public final void setTipViewVisible(boolean isVisible) {
        if (tipView != null) {
            if (isVisible) {
                AnimationHelper.show(tipView);
            } else {
                AnimationHelper.hide(tipView);
            }
        }
    }

    /**
     * The tip view and the empty view are shown alternately: showing the empty view also hides the
     * tab container, while hiding it leaves the tabs as they are; with a null empty layout the tip
     * view is left untouched too.
     */
    public final void setEmptyViewVisible(boolean isVisible) {
        if (emptyViewLayout != null) {
            setTipViewVisible(!isVisible);
            if (isVisible) {
                setTabContainerVisible(false);
                AnimationHelper.show(emptyViewLayout);
            } else {
                AnimationHelper.hide(emptyViewLayout);
            }
        }
    }

    /**
     * Only a BasePresenter gets onDestroy here; other presenter types are left to the base class.
     */
    @Override
    public void onDestroy() {
        if (presenter instanceof BasePresenter) {
            BasePresenter presenter = (BasePresenter) this.presenter;
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
