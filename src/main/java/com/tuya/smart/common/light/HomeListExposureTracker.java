/*
 * Keeps a process-wide tracker that maps home-list cards to their positions and sends analytics
 * events when a card is exposed or clicked. attachList must run before the other methods do
 * anything useful. It stores the tab index and list style, indexes the adapter's items into
 * positionByUid, and replaces the exposure reporter. The reporter's expose callback maps visible
 * positions to items and reaches reportDeviceStat or reportGroupStat through exposeDeviceCard.
 * track handles clicks by looking up the stored position, then sends a click event and an exposure
 * stat. clearState and release drop the reporter and reset the shared fields.
 */
package com.tuya.smart.common.light;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.device.list.adapter.AbsTuyaHomeDevListAdapter;
import com.tuya.smart.homepage.exposure.api.AbsItemViewReporterService;
import com.tuya.smart.homepage.exposure.api.ItemViewReporterApi;
import com.tuya.smart.homepage.exposure.api.OnExposeCallback;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.HashMap;
import java.util.List;

public class HomeListExposureTracker {
    /**
     * Maps an item id to its card index. Only HomeItemUIBean items are counted, so other list
     * entries take no index.
     */
    public ArrayMap<String, Integer> positionByUid;
    /**
     * Starts at 0 and becomes -1 after clearState, until attachList sets it again.
     */
    public int tabIndex;
    public String listType;
    public ItemViewReporterApi reporter;
    public AbsItemViewReporterService reporterService;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    public static volatile HomeListExposureTracker instance;

    public HomeListExposureTracker() {
        tabIndex = 0;
        listType = "";
        positionByUid = new ArrayMap<>();
        // The reporter service is looked up once per instance; if it is null, attachList never
        // creates a reporter, and every exposure report is skipped.
        reporterService = (AbsItemViewReporterService) ServiceManager.getInstance().findService(AbsItemViewReporterService.class.getName());
    }


    public static HomeListExposureTracker getInstance() {
        if (instance == null) {
            synchronized (HomeListExposureTracker.class) {
                if (instance == null) {
                    instance = new HomeListExposureTracker();
                }
            }
        }
        return instance;
    }



    /**
     * Clearing instance makes the next getInstance build a fresh tracker, which looks the reporter
     * service up again.
     */
    public void release() {
        clearState();
        reporterService = null;
        instance = null;
    }

    /**
     * Synchronized on the instance so that two attaches cannot interleave their reporter swaps.
     * The old reporter is reset and released before the new one is made, so only one listens at a
     * time.
     */
    public void attachList(int tab, RecyclerView homeRecycle) {
        synchronized (this) {
            String message = "onResume" + tab;
            if (reporter != null) {
                reporter.reset();
                reporter.release();
                reporter = null;
            }
            this.tabIndex = tab;
            final String listModel = HomePreferences.getString("home_list_type");
            // An empty preference counts as "line". Any value other than LIST_TYPE_LINE gives
            // "gird", spelled as the events expect.
            if (!TextUtils.isEmpty(listModel)) {
                if (listModel.equals(ListTypeConstants.LIST_TYPE_LINE)) {
                    this.listType = "line";
                } else {
                    this.listType = "gird";
                }
            } else {
                this.listType = "line";
            }
            if (homeRecycle != null) {
                // Only this adapter type exposes getItems. For any other adapter, the old reporter
                // is released and the positions are left as they were.
                if (homeRecycle.getAdapter() != null && homeRecycle.getAdapter() instanceof AbsTuyaHomeDevListAdapter) {
                    final List<IHomeUIItem> items = ((AbsTuyaHomeDevListAdapter) homeRecycle.getAdapter()).getItems();
                    indexItems(items);
                    if (reporterService != null) {
                        reporter = reporterService.createReporter(homeRecycle);
                    }
                    if (reporter != null) {
                        reporter.onResume();
                        // Both the exposure delay and the scroll delay are 3000 ms.
                        reporter.setExposeDelay(3000L);
                        reporter.setScrollDelay(3000L);
                        reporter.setOnExposeCallback(new OnExposeCallback() {
                            @Override
                            public void onExpose(List<Integer> positions, List<View> viewList) {
                                String exposeMessage = "onExpose" + positions.size();
                                for (Integer integer : positions) {
                                    // Positions outside the captured list are skipped. The adapter
                                    // position itself, not the index from positionByUid, is passed
                                    // as the card number.
                                    if (items != null && integer >= 0 && integer < items.size()) {
                                        IHomeUIItem item = items.get(integer);
                                        if (item instanceof HomeItemUIBean) {
                                            exposeDeviceCard(integer, ((HomeItemUIBean) item).getId());
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Uids that were not indexed by the last attachList are ignored, as are uids that are neither
     * device nor group ids. A click sends both a click event and an exposure stat; the stat still
     * obeys the expose-count gate.
     */
    public void track(String uid, String interation_type, String dps) {
        String message = "clickToExpose:uid:" + uid;
        if (positionByUid != null && positionByUid.containsKey(uid)) {
            if (UidParser.isDeviceUid(uid)) {
                String deviceId = UidParser.toDeviceId(uid);
                saveDeviceClickEvent(positionByUid.get(uid), deviceId, interation_type, dps);
                reportDeviceStat(positionByUid.get(uid), deviceId);
            } else if (UidParser.isGroupUid(uid)) {
                long gid = UidParser.toGroupId(uid);
                saveGroupClickEvent(positionByUid.get(uid), gid, interation_type, dps);
                reportGroupStat(positionByUid.get(uid), gid);
            }
        }
    }

    public void clearState() {
        if (reporter != null) {
            reporter.reset();
            reporter.release();
            reporter = null;
        }
        positionByUid.clear();
        // -1 marks the state as cleared. Events sent before the next attachList would report
        // tab_num "-1".
        tabIndex = -1;
        listType = "";
    }

    /**
     * Rebuilds the map from scratch. For example, [bean A, other item, bean B] gives A→0 and B→1.
     * A repeated id keeps the later index.
     */
    public final void indexItems(List<IHomeUIItem> items) {
        positionByUid.clear();
        int pos = 0;
        for (IHomeUIItem item : items) {
            if (item instanceof HomeItemUIBean) {
                positionByUid.put(((HomeItemUIBean) item).getId(), pos);
                pos++;
            }
        }
    }

    /**
     * Nothing is sent if the data instance has no device with this id. The product fields are
     * added only when a product bean exists.
     */
    public final void saveDeviceClickEvent(Integer cardNum, String deviceId, String interaction_type, String dps) {
        String message = "clickSaveEventData:" + cardNum + ",deviceid:" + deviceId + ",interaction_type:" + interaction_type + "，dps：" + dps;
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (device != null) {
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put("pid", device.getProductId());
            logParams.put("subId", device.getDevId());
            ProductBean productBean = device.getProductBean();
            if (productBean != null) {
                logParams.put("category", productBean.getCategory());
                logParams.put("category_code", productBean.getCategoryCode());
                if (null != productBean.getShortcut()) {
                    // The flag is "1" only when the list is non-null and non-empty. It is "0"
                    // otherwise, and the key is absent when there is no shortcut.
                    logParams.put("have_switch_dp", null != productBean.getShortcut().getSwitchDps() && productBean.getShortcut().getSwitchDps().size() > 0 ? "1" : "0");
                    logParams.put("have_quick_dp", null != productBean.getShortcut().getQuickOpDps() && productBean.getShortcut().getQuickOpDps().size() > 0 ? "1" : "0");
                }
                if (null != productBean.getUiInfo()) {
                    logParams.put("ui_id", productBean.getUiInfo().getUi());
                }
            }
            logParams.put("list_type", listType);
            logParams.put("is_simulation_device", device.isVirtual() ? "1" : "0");
            logParams.put("tab_num", String.valueOf(tabIndex));
            logParams.put("card_num", String.valueOf(cardNum));
            logParams.put("interaction_type", interaction_type);
            logParams.put("dps", dps);
            AnalyticsTracker.trackEvent("ty_ARuKZSoF6ffydaiNC12jGZNhbwh6fI5G", logParams);
        }
    }

    /**
     * Mirrors saveDeviceClickEvent, but the product is looked up by the group's product id, and
     * is_simulation_device is not sent.
     */
    public final void saveGroupClickEvent(Integer cardNum, long gId, String interaction_type, String dps) {
        String message = "clickSaveEventData:" + cardNum + ",gid:" + gId + ",interaction_type:" + interaction_type + "，dps:" + dps;
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(gId);
        if (groupBean != null) {
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put("pid", groupBean.getProductId());
            logParams.put("subId", String.valueOf(groupBean.getId()));
            ProductBean productBean = TuyaHomeSdk.getDataInstance().getProductBean(groupBean.getProductId());
            if (productBean != null) {
                logParams.put("category", productBean.getCategory());
                logParams.put("category_code", productBean.getCategoryCode());
                if (null != productBean.getShortcut()) {
                    logParams.put("have_switch_dp", null != productBean.getShortcut().getSwitchDps() && productBean.getShortcut().getSwitchDps().size() > 0 ? "1" : "0");
                    logParams.put("have_quick_dp", null != productBean.getShortcut().getQuickOpDps() && productBean.getShortcut().getQuickOpDps().size() > 0 ? "1" : "0");
                }
                if (null != productBean.getUiInfo()) {
                    logParams.put("ui_id", productBean.getUiInfo().getUi());
                }
            }
            logParams.put("list_type", listType);
            logParams.put("tab_num", String.valueOf(tabIndex));
            logParams.put("card_num", String.valueOf(cardNum));
            logParams.put("interaction_type", interaction_type);
            logParams.put("dps", dps);
            AnalyticsTracker.trackEvent("ty_ARuKZSoF6ffydaiNC12jGZNhbwh6fI5G", logParams);
        }
    }

    /**
     * Nothing is reported without a reporter, or when reporter.getExposeCount for this card returns more
     * than 1.
     */
    public final void exposeDeviceCard(Integer cardNum, String uid) {
        String message = "exposeDeviceCard:" + cardNum + ",uid" + uid;
        if (reporter != null) {
            int key = reporter.getExposeCount(cardNum.intValue());
            if (key > 1) {
                return;
            }
            // A uid that is neither a device id nor a group id is dropped without an event.
            if (UidParser.isDeviceUid(uid)) {
                String deviceId = UidParser.toDeviceId(uid);
                reportDeviceStat(cardNum, deviceId);
            } else if (UidParser.isGroupUid(uid)) {
                long gidId = UidParser.toGroupId(uid);
                reportGroupStat(cardNum, gidId);
            }
        }
    }

    /**
     * Sends the exposure event only while the reporter's count for this card is at most 1. Unlike
     * the click event, it carries no ui_id, interaction_type or dps.
     */
    public final void reportDeviceStat(int cardNum, String deviceId) {
        if (reporter != null) {
            int key = reporter.getExposeCount(cardNum);
            // Returning here keeps repeat exposures of the same card from being counted again.
            if (key > 1) {
                return;
            }
            String message = "statServiceReportData:" + cardNum + ",deviceId:" + deviceId + ",card_num:" + tabIndex;
            DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
            if (device != null) {
                HashMap<String, String> logParams = new HashMap<>();
                logParams.put("pid", device.getProductId());
                logParams.put("subId", device.getDevId());
                ProductBean productBean = device.getProductBean();
                if (productBean != null) {
                    logParams.put("category", productBean.getCategory());
                    logParams.put("category_code", productBean.getCategoryCode());
                    if (null != productBean.getShortcut()) {
                        logParams.put("have_switch_dp", null != productBean.getShortcut().getSwitchDps() && productBean.getShortcut().getSwitchDps().size() > 0 ? "1" : "0");
                        logParams.put("have_quick_dp", null != productBean.getShortcut().getQuickOpDps() && productBean.getShortcut().getQuickOpDps().size() > 0 ? "1" : "0");
                    }
                }
                logParams.put("list_type", listType);
                logParams.put("is_simulation_device", device.isVirtual() ? "1" : "0");
                logParams.put("tab_num", String.valueOf(tabIndex));
                logParams.put("card_num", String.valueOf(cardNum));
                AnalyticsTracker.trackEvent("ty_Xrf4tlmgZLLfbejUMTbAZ8LYDcZEsSd9", logParams);
            }
        }
    }

    /**
     * Same gate as reportDeviceStat, but only have_switch_dp is sent from the shortcut, with no
     * have_quick_dp. There is also no simulation flag.
     */
    public final void reportGroupStat(int cardNum, long groupId) {
        if (reporter != null) {
            int key = reporter.getExposeCount(cardNum);
            if (key > 1) {
                return;
            }
            String message = "statServiceReportData:" + cardNum + ",gid:" + groupId + ",card_num:" + tabIndex;
            GroupBean groupBean =TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
            if (groupBean != null) {
                HashMap<String, String> logParams = new HashMap<>();
                logParams.put("pid", groupBean.getProductId());
                logParams.put("subId", String.valueOf(groupBean.getId()));
                ProductBean productBean = TuyaHomeSdk.getDataInstance().getProductBean(groupBean.getProductId());
                if (productBean != null) {
                    logParams.put("category", productBean.getCategory());
                    logParams.put("category_code", productBean.getCategoryCode());
                    if (null != productBean.getShortcut()) {
                        // Absent when the product or its shortcut is null.
                        logParams.put("have_switch_dp", null != productBean.getShortcut().getSwitchDps() && productBean.getShortcut().getSwitchDps().size() > 0 ? "1" : "0");
                    }
                }
                logParams.put("list_type", listType);
                logParams.put("tab_num", String.valueOf(tabIndex));
                logParams.put("card_num", String.valueOf(cardNum));
                AnalyticsTracker.trackEvent("ty_Xrf4tlmgZLLfbejUMTbAZ8LYDcZEsSd9", logParams);
            }
        }
    }
}
