/*
 * Drives the quick-control panel for home-screen devices and groups. It takes dp update and panel
 * events from the SDK event bus, builds dialog pages and their bindings through DpParseUtil, and
 * shows them as a bottom sheet through the view. While a device dialog is open, a
 * DialogStatusListener kept in deviceListeners pushes live dp values into the dialog pages and the
 * shared dpList bindings. User choices come back through setCurrentDp, which converts the value
 * according to the binding type. handleQuickDp then routes the result to model.updateDps for
 * devices or to a DpSendTask for groups.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceStatusListener;
import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.commonbiz.bean.IDpParseBean;
import com.tuya.smart.commonbiz.bean.IStringLightParseBean;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.event.DpControlEvent;
import com.tuya.smart.homepage.view.api.IDpControlView;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeCountDownBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBackBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSingleChooseBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;
import com.tuya.smart.uispecs.component.shortcutview.api.ShortcutDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DpControlPresenter extends BasePresenter implements DpControlEvent {

    public Context context;
    /**
     * Source of parse beans and target of device dp writes; it is also handed to DpParseUtil and
     * DpSendTask.
     */
    public DeviceDpModel model;
    public IDpControlView view;
    /**
     * Keyed by device id; holds the status listener registered when a dialog for that device was
     * shown, so it can be unregistered later and so a second dialog for the same device is not
     * opened.
     */
    public Map<String, OnDeviceStatusListener> deviceListeners;

    /**
     * Bindings for the pages of the dialog currently shown, index-aligned with its
     * ContentViewPagerBean list; setCurrentDp and DialogStatusListener both read it by page
     * position.
     */
    public List<DpBinding> dpList;
    /**
     * Binding picked by the last setCurrentDp call; each setter below converts through it and does
     * nothing unless it is the matching binding subclass.
     */
    public DpBinding currentDp = null;

    public ShortcutDialog dialog;

    /**
     * Overwritten by every DpUpdateEvent2 and passed to every handleQuickDp call, so commands
     * carry the state from the latest event.
     */
    public boolean isOn = false; // 开关机logo 开关状态

    public DpControlPresenter(Context context, IDpControlView view) {
        super(context);
        this.context = context;
        this.view = view;
        model = new DeviceDpModel(context);
        deviceListeners = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        if (null != model) {
            model.onDestroy();
        }
        removeAllDeviceListeners();
    }

    public void onPause() {
        // Events arrive only between onResume and onPause, because the presenter is registered on
        // the SDK event bus only in that window.
        TuyaSdk.getEventBus().unregister(this);
    }

    public void onResume() {
        TuyaSdk.getEventBus().register(this);
    }

    @Override
    public void onEvent(DpUpdateEvent2 eventModel) {
        isOn = eventModel.isOn();
        if (eventModel.getEventType() == 0) {
            handleSwitchDp(eventModel.getUiId(), eventModel.isAllBoolDp(), eventModel.isOn());
        } else if (eventModel.getEventType() == 1) {
            handleDpEvent(eventModel);
        }
    }

    @Override
    public void onEvent(DevicePanelEvent panelEvent) {
        if (null != panelEvent && null != panelEvent.getData()) {
            List<DpBinding> dpList = new ArrayList<>();
            List<ContentViewPagerBean> dialogList = DpParseUtil.buildDialogData(model, panelEvent, dpList);
            prepareDpDialog(dialogList, dpList);
        }
    }

    public final void handleDpEvent(DpUpdateEvent2 updateEvent2) {
        if (null == updateEvent2)
            return;

        IClientParseBean parseBean = model.getParseBean(updateEvent2.getUiId());
        // A missing parse bean leaves bean null, which falls through to the dialog path below.
        IDpParseBean bean = DpParseUtil.findParseBean(parseBean, updateEvent2.getDpId());

        boolean showToast = false;
        // Bool dps are sent right away with a toast instead of opening a dialog; every other type
        // opens a dialog.
        if (null != bean && bean.getType().equals("bool")) {
            showToast = true;
        }

        if (showToast) {
            // A current value of true shows device_off and anything else shows device_on; the
            // parse bean's own dps string is then sent.
            view.showToast(bean.getCurDpValue().equals(true) ? R.string.device_off : R.string.device_on);
            handleQuickDp(updateEvent2.getUiId(), bean.getDps(), updateEvent2.isOn());
        } else {
            List<DpBinding> dpList = new ArrayList<>();
            List<ContentViewPagerBean> dialogList = new ArrayList<>();
            DpParseUtil.fillDialogData(model, dpList, dialogList, updateEvent2);
            prepareDpDialog(dialogList, dpList);
        }
    }

    /**
     * 收集需要实时数据的 dp id 和 设备 id，然后展示 dialog
     */
    public final void prepareDpDialog(List<ContentViewPagerBean> dialogList, List<DpBinding> dpList) {
        // Ends up holding the device id of the last real-time page whose dp code resolves to a
        // DeviceBean; for groups it stays null, so showDpDialog skips the query and the listener.
        String uiId = null;
        // 循环查询各个 需要实时数据的 dialog bean, 如果存在，那么需要获取 ui  和 dps mqtt 长链接
        List<Integer> dpIds = new ArrayList();
        // dialogList and dpList must be the same length and aligned by index, since position i of
        // one is read against position i of the other.
        for (int i = 0, size = dialogList.size(); i < size; i++) {
            AbsContentTypeViewBean viewBean = dialogList.get(i).getContentTypeViewBean();
            if (viewBean == null) {
                // A page without a view bean ends the whole call, so no dialog is shown.
                return;
            }
            // Only these page types show live device state, so only their dp ids are collected for
            // the active query.
            if (viewBean instanceof ContentTypeCountDownBean
                    || viewBean instanceof ContentTypeSwitchBean
                    || viewBean instanceof ContentTypeSingleChooseBean
                    || viewBean instanceof ContentTypeSeekBarBean
                    || viewBean instanceof ContentTypeLightBean
            ) {
                String dpId = dpList.get(i).getValue().getDpId();
                String dpCode = dpList.get(i).getDpCode();
                int dpInteger = DpParseUtil.toInt(dpId, -1);
                dpIds.add(dpInteger);
                // The binding's dp code serves as the cache key for its owning device or group.
                Object devOrGroup = DeviceCacheManager.getInstance().getDeviceOrGroup(dpCode);
                if (devOrGroup instanceof DeviceBean) {
                    DeviceBean bean = (DeviceBean) devOrGroup;
                    uiId = bean.getDevId();
                }
            }
        }

        showDpDialog(dialogList, dpList, dpIds, uiId);

    }

    /**
     * 展示各个 dp dialog
     */
    public final void showDpDialog(List<ContentViewPagerBean> dpList, List<DpBinding> dpSupportList, List<Integer> dpIds, String uiId) {
        // For a device, asks the SDK to report the current values of the collected dp ids; fresh
        // values come back later through the DialogStatusListener.
        if (null != uiId) {
            TuyaLightSdk.newDeviceInstance(uiId).getInitiativeQueryDpsInfoWithDpsArray(dpIds, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    String msg = code + " * " + error;
                }

                @Override
                public void onSuccess() {
                }
            });

            // A registered listener means a dialog for this device was already shown, so the query
            // is repeated but no second dialog is created.
            if (deviceListeners.containsKey(uiId)) {
                return;
            }
        }

        // Only one dialog is kept: a visible earlier one is cancelled before the new one replaces
        // it.
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
        // If the view returns null, dpList and the listeners stay unchanged, but the earlier
        // dialog has already been dropped.
        dialog = view.showBottomSheetDpDialog(dpList, uiId);
        if (null != dialog) {
            // Bindings are stored only alongside a shown dialog, which keeps this.dpList aligned
            // with the pages of this.dialog.
            this.dpList = dpSupportList;
            this.dialog = dialog;

            if (null != uiId) {
                AbsDeviceService absDeviceService = (AbsDeviceService) ServiceLocator.getService(AbsDeviceService.class.getName());
                if (absDeviceService != null) {// 添加更新监听
                    // The listener keeps its own references to this dialog and its pages and
                    // checks isShowing before each update; it is registered with bdpdqbp and later
                    // removed with pdqppqb through this map entry.
                    OnDeviceStatusListener deviceStatusListener = new DialogStatusListener(dialog, uiId, dpList);
                    deviceListeners.put(uiId, deviceStatusListener);
                    absDeviceService.bdpdqbp(deviceStatusListener, null);
                }
            }
        }

    }

    /**
     * dialog 展示期间的 dps 长链接监听
     */
    public class DialogStatusListener implements OnDeviceStatusListener {

        public String uiId;
        public ShortcutDialog dialog;
        /**
         * Pages of the dialog, read for their content type at the same index as the outer
         * presenter's dpList bindings.
         */
        public List<ContentViewPagerBean> dpList;

        public DialogStatusListener(ShortcutDialog dialog, String uiId, List<ContentViewPagerBean> dpList) {
            this.dialog = dialog;
            this.uiId = uiId;
            this.dpList = dpList;
        }

        @Override
        public void onDevInfoUpdate(String s) {
            String msg = String.format(Locale.ENGLISH, "onDevInfoUpdate, devId: %s", s);
        }

        @Override
        public void onDpUpdate(String s, String s1) {
            String msg = String.format(Locale.ENGLISH, " onDpUpdate, devId: %s, dps: %s; curDeviceId: %s",
                    s, s1, uiId);
            // 更新 dp 界面信息
            // 长连接 更新本地 dp data 信息
            if (null != dialog && dialog.isShowing()) {
                if (uiId.equals(s)) { // device or group
                    // LinkedHashMap keeps the pushed order, so pages update in the order the dps
                    // arrive.
                    Map<String, Object> resultMap = JSON.parseObject(s1, new TypeReference<LinkedHashMap<String, Object>>() {
                    });
                    for (Map.Entry<String, Object> entry : resultMap.entrySet()) {// dpId -> dpValue
                        // Linear scan for each pushed dp, so a dp id shared by several pages
                        // updates each of them.
                        for (int i = 0, size = DpControlPresenter.this.dpList.size(); i < size; i++) { // dialog data
                            if (entry.getKey().equals(DpControlPresenter.this.dpList.get(i).getValue().getDpId())) {
                                ContentTypeEnum contentTypeEnum = dpList.get(i).getContentType();

                                switch (contentTypeEnum) {
                                    case TYPE_COUNT_DOWN:
                                    case TYPE_COUNT_DOWN_HM:
                                        // Countdown values are cast straight to Integer, so the
                                        // pushed value must parse as an integer or the cast fails.
                                        int leftTime = (Integer) entry.getValue();
                                        String countDownMsg = i + " count down * " + leftTime;
                                        dialog.setCountDownTimer(i, leftTime);
                                        break;
                                    case TYPE_SWITCH:
                                    case TYPE_SINGLECHOOSE:
                                    case TYPE_SEEKBAR:
                                        String dataMsg = i + " data * " + entry.getValue();
                                        // Updates the binding's cached value first and then
                                        // redraws page i with that binding.
                                        DpControlPresenter.this.dpList.get(i).getValue().updateCurDpValue(entry.getValue());
                                        dialog.setData(i, entry.getValue(), DpControlPresenter.this.dpList.get(i).getValue());
                                        break;
                                    case TYPE_LIGHT_COLOR_OLD:
                                    case TYPE_LIGHT_COLOR_NEW:
                                        String lightMsg = i + " data * " + entry.getValue();
                                        // For light color pages only the binding's cached value
                                        // changes; the page is not redrawn here.
                                        DpControlPresenter.this.dpList.get(i).getValue().updateCurDpValue(entry.getValue());

                                        break;
                                    default:
                                        break;
                                }
                                // After any matched dp, the cached device or group found by dp
                                // code is refreshed by running a DeviceUpdateTask synchronously on
                                // this thread.
                                String dpId = DpControlPresenter.this.dpList.get(i).getValue().getDpId();
                                String dpCode = DpControlPresenter.this.dpList.get(i).getDpCode();
                                Object devOrGroup = DeviceCacheManager.getInstance().getDeviceOrGroup(dpCode);
                                if (devOrGroup instanceof DeviceBean || devOrGroup instanceof GroupBean) {
                                    new DeviceUpdateTask(dpId, devOrGroup).run();
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String s, boolean b) {
            String msg = String.format(Locale.ENGLISH, " onStatusChanged, devId: %s, online: %b", s, b);
        }

    }

    /**
     * 待处理 dp 对应的 value 值
     */
    public void setCurrentDp(int pos, Object dpResult) {
        // Nothing is sent without bindings or a result, so calls made before any dialog was shown
        // are dropped.
        if (null == dpList || dpList.isEmpty() || null == dpResult) {
            return;
        }

        // Selects the binding at page position pos; if pos is outside the list, currentDp keeps
        // its previous value.
        for (int i = 0, size = dpList.size(); i < size; i++) {
            if (pos == i) {
                currentDp = dpList.get(i);
                break;
            }
        }
        String msg = "setCurrentDp:" + currentDp.getValue().getType();
        // The binding's dp type decides the cast of dpResult: Boolean for bool, Integer for value
        // and enum, and for string either a light back bean or a plain String; a result of a
        // mismatched type fails the cast.
        switch (currentDp.getValue().getType()) {
            case "bool": // bool
                setBoolDpValue((Boolean) dpResult);
                break;
            case "value": // value bean
                setValueDpValue((Integer) dpResult);
                break;
            case "enum": // enum bean
                setEnumDpValue((Integer) dpResult);
                break;
            case "string": // string bean
                if (dpResult instanceof ContentTypeLightBackBean) {
                    ContentTypeLightBackBean lightBackBean = (ContentTypeLightBackBean) dpResult;
                    // Here the binding must implement IStringLightParseBean, which turns the point
                    // and value HSV from the light page into the dps string.
                    String msg2 = ((IStringLightParseBean) currentDp.getValue())
                            .getStringColorHSV(lightBackBean.getPointHSV(), lightBackBean.getValueHSV());
                    setStringLightDpValue(msg2);
                } else if (dpResult instanceof String) {
                    String msg2 = (String) dpResult;
                    setStringDpValue(msg2);
                } else {
                    // Results of any other type are ignored for string dps.
                    String msg2 = "setCurrentDp:dpResult is not String: " + dpResult;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each of the five setters converts through currentDp's own toDps and sends with the last
     * known isOn; the binding's dp code is passed as the uiId that handleQuickDp routes on.
     */
    public void setBoolDpValue(boolean dpResult) {
        if (null != currentDp && currentDp instanceof BoolDpBinding) {
            handleQuickDp(currentDp.getDpCode(), ((BoolDpBinding) currentDp).toDps(dpResult), isOn);
        }
    }

    public void setValueDpValue(int dpResult) {
        if (null != currentDp && currentDp instanceof ValueDpBinding) {
            handleQuickDp(currentDp.getDpCode(), ((ValueDpBinding) currentDp).toDps(dpResult), isOn);
        }
    }

    public void setEnumDpValue(int dpResult) {
        if (null != currentDp && currentDp instanceof EnumDpBinding) {
            handleQuickDp(currentDp.getDpCode(), ((EnumDpBinding) currentDp).toDps(dpResult), isOn);
        }
    }

    public final void setStringLightDpValue(String msg) {
        String msg2 = "onStringLightSetValue:" + (msg);
        if (null != currentDp && currentDp instanceof StringLightDpBinding) {
            handleQuickDp(currentDp.getDpCode(), ((StringLightDpBinding) currentDp).toDps(msg), isOn);
        }
    }

    public final void setStringDpValue(String msg) {
        String msg2 = "onStringSetValue:" + (msg);
        if (null != currentDp && currentDp instanceof StringDpBinding) {
            handleQuickDp(currentDp.getDpCode(), ((StringDpBinding) currentDp).toDps(msg), isOn);
        }
    }

    public final void handleSwitchDp(String uiId, boolean isAllBoolDp, boolean isOn) {
        // Reports the switch parse bean's dps to the view, then sends them as a command through
        // DpSendTask when every dp is bool, or writes them as device dps otherwise; nothing is
        // sent if the item has no parse bean.
        IClientParseBean parseBean = model.getParseBean(uiId);
        if (null != parseBean) {
            String dps = parseBean.getSwitchDpParseBean().getDps();
            if (null != view) {
                view.onSwitchContorlDpReslut(uiId, dps, isOn);
            }
            if (isAllBoolDp) {
                sendDpCommand(uiId, dps, isOn);
            } else {
                applyDpValue(uiId, dps);
            }
        }
        // The analytics event is tracked on every call, even when no parse bean was found.
        AnalyticsTracker.track("4YxsLvpijz4jH03KzlWfg");
    }

    public final boolean handleQuickDp(String uiId, String dpResult, boolean isOn) {
        // The view is told of the result before routing, so it hears about ids that are then
        // rejected with false.
        if (null != view) {
            view.onQuickContorlDpReslut(uiId, dpResult, isOn);
        }
        // Routes by the kind of id: device ids go through model.updateDps and group ids through
        // DpSendTask; any other id returns false.
        if (HomeItemUIBean.isDevice(uiId)) {
            applyDpValue(uiId, dpResult);
            return true;
        } else if (HomeItemUIBean.isGroup(uiId)) { // 群组操作
            sendDpCommand(uiId, dpResult, isOn);
            return true;
        } else {
            String msg = "unknown operate uiId, " + uiId;
            return false;
        }
    }

    /**
     * 设置设备 dp，返回 -2 时弹出提示
     */
    public final void applyDpValue(String uiId, String dpResult) {
        // Any other return code from updateDps is not surfaced here.
        if (-2 == model.updateDps(uiId, dpResult)) {
            ToastUtil2.showToast(context, com.tuyasmart.stencil.R.string.env_wrong_tip);
        }
    }

    public final void sendDpCommand(String uiId, String dpResult, boolean isOn) {
        // The send target is resolved from the model for this uiId, and isOn travels with the dps
        // in the task.
        new DpSendTask(context, model, dpResult, uiId, isOn)
                .send(model.getSendTarget(uiId));
    }

    /**
     * remove device listener
     */
    public final void removeAllDeviceListeners() {
        // The map is cleared only when the device service is found; otherwise its listeners remain
        // for a later call.
        if (null != deviceListeners) {
            AbsDeviceService absDeviceService = (AbsDeviceService) ServiceLocator.getService(AbsDeviceService.class.getName());
            if (absDeviceService != null) {
                // 移除更新监听
                for (Map.Entry<String, OnDeviceStatusListener> entry : deviceListeners.entrySet()) {
                    absDeviceService.pdqppqb(entry.getValue(), null);
                }
                deviceListeners.clear();
            }
        }
    }

    /**
     * Unregisters and forgets one device's listener so a later dialog for it can be created and
     * registered again; a null id, an unknown id or a missing service leaves the map unchanged.
     */
    public void removeDeviceStatusListener(String uiId) {
        String msg = "removeDeviceStatusListener, deviceId: " + uiId;

        if (uiId == null) {
            return;
        }
        if (deviceListeners == null || !deviceListeners.containsKey(uiId)) {
            return;
        }
        AbsDeviceService absDeviceService = (AbsDeviceService) ServiceLocator.getService(AbsDeviceService.class.getName());
        if (absDeviceService != null) {
            absDeviceService.pdqppqb(deviceListeners.get(uiId), null);
            deviceListeners.remove(uiId);
        }
    }

}
