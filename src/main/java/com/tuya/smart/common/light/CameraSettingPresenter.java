/*
 * Builds and keeps up to date the ordered list of setting items shown on a camera's settings page,
 * and turns item clicks, switch changes and device events into work on that list. The constructor
 * picks a layout by device kind: local AP mode, base station, shared device or TOSEE camera. Any
 * other device goes through loadProductConfig, then refreshByState, which leads to an offline,
 * frozen, private or full layout. Asynchronous callbacks set shared fields (thirdControls,
 * offLineSupported, offLineEnabled, apSupported, has4gConfig), which later rebuilds read. Every
 * change to the list ends with handler message 1203, after which the view reads getSettingList.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.base.HomeDataManagerUtil;
import com.tuya.smart.camera.base.bean.ProductConfigBean;
import com.tuya.smart.camera.base.business.HBusiness;
import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.bean.ThirdControlBean;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.ipc.panelmore.bean.ShareInfoBean;
import com.tuya.smart.ipc.panelmore.model.ICameraSettingModel;
import com.tuya.smart.panel.usecase.panelmore.interactor.OffLineInteractor;
import com.tuya.smart.panel.usecase.panelmore.interactor.bean.UpdateOffLineBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class CameraSettingPresenter extends BaseCameraModel2 implements ICameraSettingModel {
    /**
     * Display order is the order of the add calls. rebuildFuncs, buildAllFuncs and
     * buildPrivateFuncs clear the list first. The share, base station, offline and TOSEE builders
     * only append to what is already there.
     */
    public final List<ICameraFunc> cameraFuncs = new ArrayList<>();
    public CameraBusiness businessApi = new CameraBusiness();
    public HBusiness productConfigBusiness = new HBusiness();
    /**
     * Field initializers run after the super constructor returns and before the constructor body.
     * getDevId therefore already sees whatever device bean the base class set up, and this cache
     * is keyed by device id.
     */
    public final SettingCache settingCache = new SettingCache(mContext, getDevId());
    /**
     * Looked up through the service locator and may be null, so both removal callbacks check it
     * before notifying.
     */
    public final AbsDeviceService deviceService = (AbsDeviceService) ServiceLocator.getInstance().findService(AbsDeviceService.class.getName());
    /**
     * Filled only by a successful requestThirdControls call, holding just the entries whose
     * attribute bit is set on the device; read by addThirdControlFuncs on the next rebuild.
     */
    public final ArrayList<ThirdControlBean> thirdControls = new ArrayList<>();
    /**
     * Set by the first callback in loadOffLineSupport; addOffLineFuncs passes it to both offline
     * items.
     */
    public boolean offLineSupported;
    /**
     * Set from the offline status query and again by setEnabled after a successful update.
     */
    public boolean offLineEnabled;
    public OffLineInteractor offLineInteractor;
    /**
     * Seeded from the cached "mode_ap_support" flag and corrected by fetchApSupport once the
     * server answers.
     */
    public boolean apSupported;
    /**
     * True once a 4G product config is cached or fetched. refreshByState then checks freeze status
     * first, and it is passed to AlarmLinkFunc.
     */
    public boolean has4gConfig;

    /**
     * The order of checks decides precedence: a device in local AP mode gets the full list even if
     * it is also a base station or shared. Only the last branch is asynchronous; in that case the
     * list stays empty until a callback fills it.
     */
    public CameraSettingPresenter(Context context, SafeHandler handler, String devId) {
        super(context, devId, handler);
        // Without a device bean no layout is built and the list stays empty.
        if (mDeviceBean == null) {
            return;
        }
        if (isApMode()) {
            buildAllFuncs();
            return;
        }
        if (isBaseStation()) {
            buildBaseStationFuncs();
            return;
        }
        if (isShare()) {
            buildShareFuncs();
            return;
        }
        if (isTosee()) {
            buildToseeFuncs();
            return;
        }
        loadProductConfig();
    }

    public final void addCommonFuncs() {
        cameraFuncs.add(new DeviceInfoFunc(getDevId()));
        // The same device id feeds both common items.
        cameraFuncs.add(new CommonSettingFunc(getDevId(), 1408));
    }

    public final void addThirdControlFuncs() {
        // Third-party controls appear only when the bean reports the device online and at least
        // one control passed the attribute filter. With an empty list no item is added.
        if (mDeviceBean == null || !mDeviceBean.getIsOnline()) {
            return;
        }
        if (thirdControls != null && thirdControls.size() > 0) {
            cameraFuncs.add(new ThirdControlFunc(-1, thirdControls));
        }
    }

    /**
     * Shared-device layout. The share name is filled in later by setShareInfo, so 1203 is sent at
     * once to show the list before the name arrives.
     */
    public final void buildShareFuncs() {
        cameraFuncs.add(new ShareNameFunc());
        cameraFuncs.add(new SpacerFunc(1208));
        // Read from the device-scoped cache with -1 as default, so the call mode section appears
        // only when exactly 2 was stored; a missing value or any other count hides it.
        int callModeCount = settingCache.getInt("callmode_count", -1);
        if (callModeCount == 2) {
            cameraFuncs.add(new SectionHeaderFunc("cameraSetting_basicSectionHeaderCfgItem", R.string.ipc_settings_page_basic_function_txt));
            cameraFuncs.add(new CallModeFunc(1210));
        }
        cameraFuncs.add(new SectionHeaderFunc("cameraSetting_otherSectionHeaderCfgItem", R.string.ipc_settings_page_other_function_txt));
        cameraFuncs.add(new OtherSettingFunc(1214));
        cameraFuncs.add(new ShareEntryFunc(1217));

        if (mDeviceBean != null) {
            // A failed share-info request is ignored, leaving the name item as it was built.
            businessApi.getShareInfo(mDeviceBean.getDevId(), new Business.ResultListener<ShareInfoBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ShareInfoBean shareInfo, String errorMsg) {
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ShareInfoBean shareInfo, String errorMsg) {
                    setShareInfo(shareInfo);
                }
            });
        }
        mHandler.sendEmptyMessage(1203);
    }

    /**
     * Shared tail of most layouts. The network item is left out for base stations and for devices
     * whose mesh parent exists in home data. The NVR item is left out when that parent is an NVR
     * or DVR. Online devices also get the third-party item and either the base-station item or the
     * device settings item.
     */
    public final void addOtherFuncs() {
        cameraFuncs.add(new SectionHeaderFunc("cameraSetting_otherSectionHeaderCfgItem", R.string.ipc_settings_page_other_function_txt));
        cameraFuncs.add(new OtherSettingFunc(1214));
        if (!isBaseStation() && !isMeshDevice(mDeviceBean)) {
            cameraFuncs.add(new NetworkFunc(1207));
        }

        boolean isSupportStorage = ExternalLinkOpener.isSupported(mContext, getDevId());


        if (isSupportStorage) {
            cameraFuncs.add(new ExternalLinkFunc(1236));
        }

        if (inOnline()) {
            cameraFuncs.add(new ThirdPartyFunc(1025, cameraMotionSettings));
        }
        if (!isMeshNvrDvr(mDeviceBean)) {
            cameraFuncs.add(new NvrFunc(1216));
        }

        if (inOnline()) {
            // Only base stations whose own home-data entry is in the nvr or dvr category get the
            // base-station item instead of the device settings item.
            if(isNvrDvrBaseStation(mDeviceBean)){
                cameraFuncs.add(new BaseStationFunc(1310, mMQTTCamera));
            }else {
                cameraFuncs.add(new DeviceSettingFunc(1225, mMQTTCamera));
            }
        }
    }

    public final void addAdvancedFuncs() {
        // The section header is visible only when at least one advanced capability check in
        // hasAdvancedCapability holds.
        cameraFuncs.add(new SectionHeaderFunc("cameraSetting_advanceSectionHeaderCfgItem", R.string.ipc_setting_advanced_setting, hasAdvancedCapability(mMQTTCamera)));
        // loadApMode returns the cached flag at once and also starts a server query that may later
        // flip this item through fetchApSupport.
        cameraFuncs.add(new ApModeFunc(1215, loadApMode()));
        cameraFuncs.add(new SoundFunc(1211, mMQTTCamera));
        cameraFuncs.add(new PrivacyZoneSetting(1237, mMQTTCamera));
        cameraFuncs.add(new VideoQualityFunc(mMQTTCamera, 1220));
        cameraFuncs.add(new PirSettingFunc(mMQTTCamera, 1421));
        cameraFuncs.add(new MotionFunc(mMQTTCamera, 1219));
        cameraFuncs.add(new RecordFunc(mMQTTCamera, 1226));
        cameraFuncs.add(new PtzFunc(mMQTTCamera, 1112));
        cameraFuncs.add(new NightVisionFunc(mMQTTCamera, 1113));
        cameraFuncs.add(new FlipFunc(mMQTTCamera, 1114));
        cameraFuncs.add(new WatermarkFunc(1410, mMQTTCamera));
        cameraFuncs.add(new UnlockSettingFunc(1414, mMQTTCamera));
        cameraFuncs.add(new AudioFunc(mMQTTCamera, 1422));
    }

    /**
     * Finds the first HeaderFunc, gives it the device's current room name (empty when no room is
     * found) and redraws. Nothing happens and no message is sent when the bean, the home data
     * instance or a header item is missing.
     */
    @Override
    public void bdqqqpq() {

        if (mDeviceBean != null) {
            for (ICameraFunc cameraFunc : cameraFuncs) {
                if (cameraFunc instanceof HeaderFunc && HomeDataManagerUtil.getDataInstance() != null) {
                    RoomBean roomBean = HomeDataManagerUtil.getDataInstance().getDeviceRoomBean(mDeviceBean.getDevId());
                    String roomName = roomBean != null ? roomBean.getName() : "";
                    ((HeaderFunc) cameraFunc).setRoomName(roomName);
                    mHandler.sendEmptyMessage(1203);
                    return;
                }
            }

        }
    }

    /**
     * Base-station layout. When online, the basic section gets info, SD card, mode, an expandable
     * advanced group (visible only with sleep capability), schedule and doorbell items. Log and
     * the shared tail are added whether online or not.
     */
    public final void buildBaseStationFuncs() {

        addHeaderFuncs();
        if (inOnline()) {
            cameraFuncs.add(new SectionHeaderFunc("cameraSetting_basicSectionHeaderCfgItem", R.string.ipc_settings_page_basic_function_txt, mMQTTCamera.qpqddqd()));
            cameraFuncs.add(new BasicInfoFunc(mMQTTCamera));
            // The SD card item here uses the storage-capability check; addExtraFuncs uses the SD
            // status check instead.
            cameraFuncs.add(new SdCardFunc(hasStorageCapability(mMQTTCamera)));
            cameraFuncs.add(new ModeFunc(1302, mMQTTCamera));

            ExpandableGroupFunc expandableGroupFunc = new ExpandableGroupFunc(-1);
            expandableGroupFunc.setTitle(R.string.ipc_setting_advanced_setting);
            expandableGroupFunc.setVisible(hasSleepCapability(mMQTTCamera));
            cameraFuncs.add(expandableGroupFunc);

            cameraFuncs.add(new ScheduleFunc(1320, mMQTTCamera));
            cameraFuncs.add(new DoorbellFunc(1321, mMQTTCamera));
        }

        cameraFuncs.add(new LogFunc(1409, mMQTTCamera));
        addOtherFuncs();
        mHandler.sendEmptyMessage(1203);
    }

    @Override
    public void bpbqpqd() {
        if (mMQTTCamera != null) {
            mMQTTCamera.dpdbqdp(true);
        }
    }

    public final void addExtraFuncs() {
        // hasStorageCapability and sdCardPresent test different device values; this list uses the
        // SD status one.
        cameraFuncs.add(new SdCardFunc(sdCardPresent(mMQTTCamera)));
        cameraFuncs.add(new AbnormalFunc(1213, mMQTTCamera));
    }

    /**
     * Both conditions must hold. refreshByState and onSleepChanged use the result to switch to the
     * reduced private layout.
     */
    public final boolean isPrivateMode() {
        return mMQTTCamera.isSupportSleep() && mMQTTCamera.dbbpdqp();
    }

    /**
     * Both outcomes rebuild the list. On failure thirdControls is not cleared, so the rebuild
     * reuses whatever controls an earlier success stored.
     */
    public final void requestThirdControls() {
        businessApi.getThirdControlList(new Business.ResultListener<ArrayList<ThirdControlBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<ThirdControlBean> listData, String errorMsg) {
                rebuildFuncs();
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<ThirdControlBean> listData, String errorMsg) {
                thirdControls.clear();
                if (listData != null && listData.size() > 0) {
                    for (ThirdControlBean item : listData) {
                        // keep only the controls whose attribute bit is set on the device
                        if (mDeviceBean != null && (mDeviceBean.getAttribute() & (1 << item.getAttributeSign())) != 0) {
                            thirdControls.add(item);
                        }
                    }
                }
                rebuildFuncs();
            }
        });
    }

    @Override
    public void dbpdpbp() {
        if (mMQTTCamera != null) {
            mMQTTCamera.pbbppqb(true);
        }
    }

    /**
     * Full list for AP mode: basic, advanced, common and extra items with no header and no shared
     * tail. It clears first because it also runs again on device status events.
     */
    public void buildAllFuncs() {
        cameraFuncs.clear();
        addBasicFuncs();
        addAdvancedFuncs();
        addCommonFuncs();
        addExtraFuncs();
        mHandler.sendEmptyMessage(1203);
    }

    /**
     * Reads the 4G config from a product-scoped cache. This local shadows the device-scoped
     * settingCache field, so the two use different keys. Only a cache miss triggers a server
     * request.
     */
    public final void loadProductConfig() {
        if (mDeviceBean == null) {
            return;
        }

        final String productId = mDeviceBean.getProductId();
        final SettingCache settingCache = new SettingCache(mContext, productId);
        // An empty string counts as missing under TextUtils.isEmpty, so an empty stored value
        // leads to a new request on the next load.
        String config = settingCache.getString("spu_ipc_product_config_4g", null);
        if (TextUtils.isEmpty(config)) {
            List<String> products = new ArrayList<>();
            products.add(productId);
            // The request body is a one-element JSON array of product ids, for example ["p1"].
            String json = JSON.toJSONString(products);
            productConfigBusiness.getProductConfig(json, new Business.ResultListener<ArrayList<ProductConfigBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ArrayList<ProductConfigBean> listData, String errorMsg) {
                    // On failure the user sees a network error and gets the offline layout.
                    // refreshByState is skipped, so no capability requests are made.
                    mHandler.sendMessage(MessageFactory.getMessage(1000001, R.string.network_error));
                    buildOfflineFuncs();
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductConfigBean> configBeanList, String errorMsg) {
                    // An empty or null response means no 4G config; has4gConfig stays false and
                    // the online state decides the layout.
                    if (configBeanList == null || configBeanList.size() <= 0) {
                        refreshByState();
                        return;
                    }

                    String trafficRenewal;
                    for (ProductConfigBean item : configBeanList) {
                        // Only the entry for this product counts. The loop stops at it even when
                        // its config metas are null, in which case nothing is cached and
                        // has4gConfig stays false.
                        if (productId.equals(item.getProductId())) {
                            if (item.getConfigMetas() != null) {
                                trafficRenewal = item.getConfigMetas().getTrafficRenewal4g();
                                settingCache.putString("spu_ipc_product_config_4g", trafficRenewal);
                                has4gConfig = true;
                            }
                            break;
                        }
                    }

                    refreshByState();
                }
            });
        } else {
            has4gConfig = true;
            refreshByState();
        }
    }

    /**
     * Copies the bean's current name into the first HeaderFunc and redraws; no message is sent
     * when there is no header item.
     */
    @Override
    public void dbqqppp() {
        if (mDeviceBean != null) {
            for (ICameraFunc cameraFunc : cameraFuncs) {
                if (cameraFunc instanceof HeaderFunc) {
                    ((HeaderFunc) cameraFunc).setDeviceName(mDeviceBean.getName());
                    mHandler.sendEmptyMessage(1203);
                    return;
                }
            }
        }
    }

    @Override
    public void dddddqd() {
        cameraMotionSettings.refresh();
    }

    /**
     * A frozen device gets exactly the offline layout.
     */
    public void buildFrozenFuncs() {
        buildOfflineFuncs();
    }

    /**
     * Two-stage query: support is recorded and the list rebuilt first. Only when supported is the
     * current offline status fetched, followed by a second rebuild, so up to two rebuilds come
     * from here.
     */
    public final void loadOffLineSupport() {
        offLineInteractor = new OffLineInteractorImpl(new OffLineRepository());
        offLineInteractor.bdpdqbp(getDevId(), new OffLineInteractor.IsSupportOffLineCallback() {
            @Override
            public void bdpdqbp(boolean isSupport) {
                offLineSupported = isSupport;
                rebuildFuncs();
                if (!isSupport) {
                    return;
                }
                // The interactor is nulled by onDestroy, so the status query is skipped once the
                // page is gone.
                if (offLineInteractor != null) {
                    offLineInteractor.bdpdqbp(getDevId(), new OffLineInteractor.OffLineStatusCallback() {
                        @Override
                        public void bdpdqbp(boolean isOffline) {
                            offLineEnabled = isOffline;
                            rebuildFuncs();
                        }
                    });
                }

            }
        });
    }

    /**
     * Header, alarm items and the shared tail only. It appends without clearing, relying on the
     * list being empty or already cleared by the caller.
     */
    public void buildOfflineFuncs() {
        addHeaderFuncs();
        addAlarmFuncs();
        addOtherFuncs();

        mHandler.sendEmptyMessage(1203);
    }

    /**
     * The camera's value is turned into text and parsed as JSON. A null value or bad JSON raises
     * an exception inside the try, leaves jsonObject null and gives false. For example {"is_ap":1}
     * on a locally online device gives true. A missing key reads as 0, so it gives false.
     */
    public final boolean isApMode() {
        Object object = mMQTTCamera.bpqqddp();
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject != null && jsonObject.getIntValue("is_ap") == 1 && mDeviceBean != null && mDeviceBean.getIsLocalOnline();
    }

    public final boolean isBaseStation() {
        // Exact, case-sensitive match on the bean's UI name.
        return mDeviceBean != null && "ipcBaseStation".equals(mDeviceBean.getUiName());
    }

    /**
     * Full rebuild from the current field values, used by every async capability callback. Each
     * call replaces the list, so the last callback to finish decides what is shown. When offline,
     * only the header items and the shared tail remain.
     */
    public final void rebuildFuncs() {
        cameraFuncs.clear();
        if (mDeviceBean == null) {
            return;
        }
        addHeaderFuncs();
        if (inOnline()) {
            addThirdControlFuncs();
            addBasicFuncs();
            addAdvancedFuncs();
            addCommonFuncs();
            addExtraFuncs();
            addSleepFuncs();
            addAlarmFuncs();
            addOffLineFuncs();
        }
        addOtherFuncs();
        mHandler.sendEmptyMessage(1203);
    }

    public final void addOffLineFuncs() {
        // Both offline items take the latest support flag; the second also takes the enabled flag,
        // which setEnabled may later change in place.
        cameraFuncs.add(new OffLineSupportFunc(offLineSupported));
        cameraFuncs.add(new OffLineFunc(1401, offLineSupported, offLineEnabled));
    }

    /**
     * Returns silently when the camera has no device handle. Otherwise selfRemove is set and the
     * removal event is posted before the request runs, so both happen even if removal later fails.
     * Success sends 1200 and notifies the device service; failure reports 1201 with the error code
     * and message.
     */
    @Override
    public void removeDevice() {
        if (mMQTTCamera.dpppdpq() == null) {
            return;
        }

        selfRemove = true;
        TuyaSmartSdk.getEventBus().post(new DeviceRemovedEvent());
        mMQTTCamera.dpppdpq().removeDevice(new IResultCallback() {
            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(1200);
                if (deviceService != null && mDeviceBean != null) {
                    deviceService.onDeviceRemoved(mDeviceBean.getDevId());
                }
            }

            @Override
            public void onError(String code, String error) {
                resultError(1201, code, error);
            }
        });

    }

    /**
     * Only the OVER and REQUEST_STATUS sub-actions of firmware-upgrade events do anything. The
     * status case forwards the model's payload with code 1402.
     */
    public final void firmwareVersionDeal(CameraNotifyModel cameraNotifyModel) {

        switch (cameraNotifyModel.getSubAction()) {
            case OVER:
                ParamCheckUtil.reset();
                break;
            case REQUEST_STATUS:
                resultSuccess(1402, cameraNotifyModel.pbbppqb());
                break;
            default:
                break;
        }
    }

    /**
     * Null when there is no bean. Several callers pass this straight on, including the
     * settingCache initializer.
     */
    @Override
    public String getDevId() {
        return mDeviceBean != null ? mDeviceBean.getDevId() : null;
    }

    @Override
    public String getProductId() {
        return mDeviceBean != null ? mDeviceBean.getProductId() : null;
    }

    @Override
    public String getUUID() {
        return mDeviceBean != null ? mDeviceBean.getUuid() : null;
    }

    /**
     * Each business object is destroyed once and nulled, as is the interactor, before base
     * cleanup. Methods that check these fields for null do nothing afterwards.
     */
    @Override
    public void onDestroy() {
        if (businessApi != null) {
            businessApi.onDestroy();
            businessApi = null;
        }

        if(productConfigBusiness != null) {
            productConfigBusiness.onDestroy();;
            productConfigBusiness = null;
        }

        offLineInteractor = null;

        super.onDestroy();
    }

    @Override
    public void onDeviceDpUpdate(String dpId) {
        super.onDeviceDpUpdate(dpId);
        // After base handling, only a change to the anti-dismantle data point triggers a redraw.
        if ("ipc_anti_dismantle".equals(dpId)) {
            mHandler.sendEmptyMessage(1203);
        }
    }

    /**
     * PIR events are handled whatever their sender, with a flag saying whether this instance sent
     * them. Device status events count only when they carry this instance's identity hash, and
     * then rebuild only if the device is now in AP mode.
     */
    @Override
    public void onEventMainThread(CameraNotifyModel cameraNotifyModel) {
        super.onEventMainThread(cameraNotifyModel);
        if (cameraNotifyModel.getAction() == CameraNotifyModel.ACTION.FIRMWARE_UPGRADE) {
            firmwareVersionDeal(cameraNotifyModel);
        } else if (cameraNotifyModel.getAction() == CameraNotifyModel.ACTION.PIR) {
            onPirChanged(cameraNotifyModel, cameraNotifyModel.getIdentityHashCode() == System.identityHashCode(this));

        } else if (cameraNotifyModel.getAction() == CameraNotifyModel.ACTION.SLEEP) {
            onSleepChanged(cameraNotifyModel);
        } else if (cameraNotifyModel.getAction() == CameraNotifyModel.ACTION.DEVICE_STATUS && cameraNotifyModel.getIdentityHashCode() == System.identityHashCode(this)) {

            if (isApMode()) {
                buildAllFuncs();
            }
        }
    }

    /**
     * Returns the cached flag synchronously for ApModeFunc's first value; the fetch it starts may
     * correct the item later.
     */
    public final boolean loadApMode() {
        apSupported = settingCache != null && settingCache.getBoolean("mode_ap_support", false);
        fetchApSupport();
        return apSupported;
    }

    /**
     * When the server's answer differs from the current flag, the first ApModeFunc is updated and
     * redrawn. For example, cached false and a response of true sets the item to true, sends 1203
     * and stores true. A null response stores false. A failed request leaves both flag and cache
     * unchanged. Nothing is queried after onDestroy.
     */
    public final void fetchApSupport() {
        if (businessApi != null) {
            businessApi.queryApSupport(getDevId(),
                    new Business.ResultListener<JSONObject>() {
                        @Override
                        public void onSuccess(BusinessResponse businessResponse, JSONObject originObject, String originUrl) {
                            if (originObject != null) {
                                boolean supported = originObject.getBoolean("businessResult");
                                if (supported != apSupported) {
                                    for (ICameraFunc func : cameraFuncs) {
                                        if (func instanceof ApModeFunc) {
                                            ((ApModeFunc) func).setApSupported(supported);
                                            mHandler.sendEmptyMessage(1203);
                                            break;
                                        }
                                    }
                                }
                                apSupported = supported;
                            } else {
                                apSupported = false;
                            }
                            if (settingCache != null) {
                                settingCache.putBoolean("mode_ap_support", apSupported);
                            }
                        }

                        @Override
                        public void onFailure(BusinessResponse businessResponse, JSONObject originObject, String originUrl) {

                        }
                    });
        }
    }

    /**
     * Starts two independent async chains, each ending in rebuildFuncs. Completion order is not
     * fixed, so the list may be rebuilt several times.
     */
    public void loadCapabilities() {
        requestThirdControls();
        loadOffLineSupport();
    }

    /**
     * Precedence: offline first, then a known 4G config (freeze check), then private mode,
     * otherwise the full capability load.
     */
    public final void refreshByState() {
        if (!inOnline()) {
            buildOfflineFuncs();
            return;
        }

        if (has4gConfig) {
            fetchFreezeStatus();
        } else if (isPrivateMode()) {
            buildPrivateFuncs();
        } else {
            loadCapabilities();
        }
    }

    /**
     * TOSEE layout: header, six fixed items when online, then the shared tail.
     */
    public final void buildToseeFuncs() {
        addHeaderFuncs();
        if (inOnline()) {
            cameraFuncs.add(new MotionFunc(mMQTTCamera, 1219));
            cameraFuncs.add(new CallModeFunc(1210));
            cameraFuncs.add(new VideoQualityFunc(mMQTTCamera, 1220));
            cameraFuncs.add(new PlaybackFunc(mMQTTCamera));
            cameraFuncs.add(new SoundFunc(1211, mMQTTCamera));
            cameraFuncs.add(new AbnormalFunc(1213, mMQTTCamera));
        }

        addOtherFuncs();
        mHandler.sendEmptyMessage(1203);
    }

    public final boolean isTosee() {
        // Exact, case-sensitive UI name match; isBaseStation is checked before this in the
        // constructor.
        return mDeviceBean != null && "TOSEECamera".equals(mDeviceBean.getUiName());
    }

    /**
     * Reduced layout for private mode. It clears first because it can replace a full list when a
     * sleep event arrives.
     */
    public void buildPrivateFuncs() {
        cameraFuncs.clear();
        addHeaderFuncs();

        ExpandableGroupFunc expandableGroupFunc = new ExpandableGroupFunc(-1);
        expandableGroupFunc.setTitle(R.string.ipc_settings_page_basic_function_txt);
        cameraFuncs.add(expandableGroupFunc);

        cameraFuncs.add(new ModeSelectFunc(mMQTTCamera, 1227));
        addAlarmFuncs();
        addOtherFuncs();

        mHandler.sendEmptyMessage(1203);
    }

    /**
     * Each item receives the camera manager or an id, and whether it shows depends on those items
     * themselves; this method adds all of them unconditionally.
     */
    public final void addBasicFuncs() {
        cameraFuncs.add(new SectionHeaderFunc("cameraSetting_basicSectionHeaderCfgItem", R.string.ipc_settings_page_basic_function_txt));
        cameraFuncs.add(new ModeSelectFunc(mMQTTCamera, 1227));
        cameraFuncs.add(new CallModeFunc(1210));
        cameraFuncs.add(new DisplayFunc(mMQTTCamera, 1234));
        cameraFuncs.add(new VideoFunc(mMQTTCamera, 1230));
        cameraFuncs.add(new SdFunc(mMQTTCamera, 1111));
        cameraFuncs.add(new LedFunc(1235, mMQTTCamera));
        cameraFuncs.add(new CameraWorkModeItem(mMQTTCamera, 1231));
    }

    public final void addSleepFuncs() {
        cameraFuncs.add(new SleepModeFunc(mMQTTCamera));
        cameraFuncs.add(new NotifyFunc(mMQTTCamera, 1229));
    }

    /**
     * Only an Integer above zero counts. For example 2 gives true, while 0, null or a non-Integer
     * such as the string "2" gives false. When the first check fails the value is not read at all.
     */
    public final boolean hasStorageCapability(ITuyaMqttCameraDeviceManager cameraDevice) {
        if (!cameraDevice.dqqpqbq()) {
            return false;
        }
        Object value = cameraDevice.dqdpqqp();
        return (value instanceof Integer ? ((Integer) value).intValue() : 0) > 0;
    }

    /**
     * Examples: unsupported status gives false, an Integer 1 gives true, an Integer 5 or a null
     * value gives false.
     */
    public final boolean sdCardPresent(ITuyaMqttCameraDeviceManager cameraDevice) {
        boolean present = false;
        if (cameraDevice.isSupportSDStatus()) {
            Object status = cameraDevice.getSDStatus();
            // any integer status other than 5 counts as present
            if (status instanceof Integer && ((Integer) status).intValue() != 5) {
                present = true;
            }
        }
        return present;
    }

    public final boolean hasSleepCapability(ITuyaMqttCameraDeviceManager cameraDevice) {
        // Null-safe, unlike the other capability helpers, which dereference the manager directly.
        return cameraDevice != null && (cameraDevice.bqpqpqb() || cameraDevice.ddbdqbd());
    }

    /**
     * True as soon as any single check holds. The || chain short-circuits, so later checks,
     * including the data-point code lookups, run only while all earlier ones are false.
     */
    public final boolean hasAdvancedCapability(ITuyaMqttCameraDeviceManager mMQTTCamera) {
        return mMQTTCamera.bpqqdpq() || mMQTTCamera.pdqqqdq()
                || mMQTTCamera.querySupportByDPCode("motion_area_switch")
                || mMQTTCamera.bbpppdb().querySupportByDPCode("motion_tracking")
                || mMQTTCamera.qpppbpq() || mMQTTCamera.pbpqbbd()
                || mMQTTCamera.pqqpqpq() || mMQTTCamera.qpbdppq()
                || mMQTTCamera.qqbbddb() || mMQTTCamera.ppbdppp()
                || mMQTTCamera.qpqbbpp() || mMQTTCamera.pbqpdpb() || mMQTTCamera.qbdppbq()
                || mMQTTCamera.bddqpdp() || mMQTTCamera.qbqqdqq() || mMQTTCamera.dqqdbpp()
                || mMQTTCamera.bqdbdbd() || mMQTTCamera.dddbppd() || mMQTTCamera.dqbdpdd()
                || mMQTTCamera.qqpqqbd()
                || mMQTTCamera.bbpppdb().querySupportByDPCode("ipc_preset_set")
                || mMQTTCamera.dqbpdbq() || mMQTTCamera.bpbpqdd() || mMQTTCamera.pqqpdpp()
                || mMQTTCamera.querySupportByDPCode("ipc_anti_dismantle");
    }

    public final void addAlarmFuncs() {
        // has4gConfig is read at build time, so a rebuild is needed to show a later change.
        cameraFuncs.add(new AlarmSwitchFunc(mMQTTCamera, false));
        cameraFuncs.add(new AlarmLinkFunc(1223, mMQTTCamera, has4gConfig));
    }

    /**
     * The HeaderFunc is added only when home data is available and the bean exists, with an empty
     * room name when the device has no room. The name and room updaters depend on it. Spacer and
     * tip are always added, and the status item only when online.
     */
    public final void addHeaderFuncs() {
        DeviceBean deviceBean = mDeviceBean;
        if (HomeDataManagerUtil.getDataInstance() != null) {
            RoomBean roomBean = HomeDataManagerUtil.getDataInstance().getDeviceRoomBean(getDevId());
            String roomName = roomBean != null ? roomBean.getName() : "";
            if (deviceBean != null) {
                cameraFuncs.add(new HeaderFunc(getDeviceName(), deviceBean.getIconUrl(), roomName, 1206));
            }
        }
        cameraFuncs.add(new SpacerFunc(1208));
        cameraFuncs.add(new TipFunc(1232));
        if (inOnline()) {
            cameraFuncs.add(new StatusFunc(mMQTTCamera, 1233));
        }
    }

    /**
     * Same flow as removeDevice, but the device is removed from the home through the business API.
     * On failure the error code and message come from the response rather than the callback
     * arguments.
     */
    @Override
    public void removeShare() {
        if (mDeviceBean != null) {
            selfRemove = true;
            TuyaSmartSdk.getEventBus().post(new DeviceRemovedEvent());

            businessApi.removeFromHome(mDeviceBean.getDevId(), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, Boolean hashMap, String error) {
                    resultError(1201, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean hashMap, String error) {
                    mHandler.sendEmptyMessage(1200);
                    if (deviceService != null && mDeviceBean != null) {
                        deviceService.onDeviceRemoved(mDeviceBean.getDevId());
                    }
                }
            });
        }
    }

    /**
     * Only the exact status "FREEZE" gives the frozen layout; any other value, including a missing
     * one, goes on to the capability load. A failed request shows a network error and also falls
     * back to the frozen layout.
     */
    public final void fetchFreezeStatus() {
        businessApi.queryFreezeStatus(getDevId(), new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                mHandler.sendMessage(MessageFactory.getMessage(1000001, R.string.network_error));
                buildFrozenFuncs();
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                String status = jsonObject.getString("status");
                if ("FREEZE".equals(status)) {
                    buildFrozenFuncs();
                } else {
                    loadCapabilities();
                }
            }
        });
    }

    /**
     * The loop does not stop at a match, so every item sharing the id gets the click.
     */
    @Override
    public void handleAction(String funcId) {
        for (ICameraFunc func : cameraFuncs) {
            if (func.getId().equals(funcId)) {
                func.onOperate(funcId, ICameraFunc.OPERATE_TYPE.CLICK, false, mHandler);
            }
        }
    }

    /**
     * Like handleAction, every matching item gets the switch, along with the new state.
     */
    @Override
    public void updateSwitch(String funcId, boolean isSwitched) {
        for (ICameraFunc func : cameraFuncs) {
            if (func.getId().equals(funcId)) {
                func.onOperate(funcId, ICameraFunc.OPERATE_TYPE.SWITCH, isSwitched, mHandler);
            }
        }
    }

    /**
     * Without an interactor, before loadOffLineSupport has run or after onDestroy, nothing is sent
     * and no message is posted. On success the requested value, not one read back, becomes
     * offLineEnabled and is pushed into the first OffLineFunc. 1030 is then sent with 0 and the
     * response bean; the other callback sends 1030 with 1.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        if (offLineInteractor != null) {
            offLineInteractor.bdpdqbp(getDevId(), enabled, new OffLineInteractor.UpdateOfflineStatusListener() {
                @Override
                public void bdpdqbp(UpdateOffLineBean updateOffLineBean) {
                    offLineEnabled = enabled;
                    for (ICameraFunc cameraFunc : cameraFuncs) {
                        if (cameraFunc instanceof OffLineFunc) {
                            ((OffLineFunc) cameraFunc).setOffLineEnabled(offLineEnabled);
                            mHandler.sendEmptyMessage(1203);
                            break;
                        }
                    }

                    mHandler.sendMessage(MessageFactory.getMessage(1030, 0, updateOffLineBean));
                }

                @Override
                public void bdpdqbp(boolean isStatusChanged) {
                    mHandler.sendMessage(MessageFactory.getMessage(1030, 1));
                }
            });
        }
    }

    /**
     * True only when the mesh id resolves to a device in the home's data; a null mesh id or an
     * unknown parent gives false.
     */
    public final boolean isMeshDevice(DeviceBean deviceBean) {
        if (deviceBean != null && deviceBean.getMeshId() != null) {
            DeviceBean meshDeviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(deviceBean.getMeshId());
            return meshDeviceBean != null;
        }
        return false;
    }

    /**
     * Looks up the mesh parent and compares its product category exactly with "nvr" or "dvr".
     */
    public final boolean isMeshNvrDvr(DeviceBean deviceBean) {

        if (deviceBean != null && deviceBean.getMeshId() != null) {
            DeviceBean meshDevice = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(deviceBean.getMeshId());
            if (meshDevice == null) {
                return false;
            }
            String category = meshDevice.getProductBean().getCategory();
            return category.equals("nvr") || category.equals("dvr");
        }
        return false;
    }


    /**
     * Updates only the first ShareNameFunc; the layouts that add one add exactly one.
     */
    public final void setShareInfo(ShareInfoBean info) {
        for (ICameraFunc func : cameraFuncs) {
            if (func instanceof ShareNameFunc) {
                ((ShareNameFunc) func).setShareName(info.getShareName());
                mHandler.sendEmptyMessage(1203);
                break;
            }
        }
    }

    @Override
    public List<IDisplayableItem> getSettingList() {
        // Converts the current item list into displayable rows on every call, so it reflects the
        // latest rebuild.
        return ItemAdapterHelper.getInstance().buildItems(mContext, cameraFuncs);
    }

    /**
     * Ignores sleep events sent for other instances. Otherwise it switches between the private
     * layout and a full capability reload depending on the current private-mode state.
     */
    public final void onSleepChanged(CameraNotifyModel cameraNotifyModel) {
        cameraNotifyModel.toString();
        if (cameraNotifyModel.getIdentityHashCode() != System.identityHashCode(this)) {
            return;
        }

        if (isPrivateMode()) {
            buildPrivateFuncs();
        } else {
            loadCapabilities();
        }
    }

    /**
     * A value of 2 sends 1404, but only for this instance's own events. Any other value sends 1405
     * whatever the sender.
     */
    public final void onPirChanged(CameraNotifyModel cameraNotifyModel, final boolean isSelf) {

        if (cameraNotifyModel.qpppdqb() == 2) {
            if (isSelf) {
                mHandler.sendEmptyMessage(1404);
            }
        } else {
            mHandler.sendEmptyMessage(1405);
        }
    }

    /**
     * A base station counts only if its own entry in home data, looked up by its device id, has
     * the category "nvr" or "dvr".
     */
    public final boolean isNvrDvrBaseStation(DeviceBean deviceBean) {
        if (deviceBean != null && "ipcBaseStation".equals(deviceBean.getUiName())) {
            DeviceBean bsbaseStationDeviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(deviceBean.getDevId());
            if (bsbaseStationDeviceBean == null) {
                return false;
            }
            String category = bsbaseStationDeviceBean.getProductBean().getCategory();
            return category.equals("nvr") || category.equals("dvr");
        }
        return false;
    }
}
