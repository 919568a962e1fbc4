/*
 * Decides, per device, whether its React Native panel is opened through split bundle loading,
 * stepping through asynchronous setup one stage at a time. onDeal and loadSplitBundle return 4
 * when no UI info exists or the symlink failed, 2 when split loading isn't used or setup is
 * complete, and 0 while a stage is pending. Each stage's callback records its result in a field
 * and calls deal(info) again, so the next pass moves on: enable split, symlink the bundle file,
 * then enable split once more.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.panelsplitcaller.api.EnableSplitCallback;
import com.tuya.smart.panelsplitcaller.api.PanelSplitCallerService;
import com.tuya.smart.panelsplitcaller.api.SymlinkCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.UiInfo;
import com.tuya.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

public class RnSplitDeviceDealer extends AbsDealHandler<DeviceBean> {
    /**
     * Tri-state: null until the symlink is tried, then true or false for the rest of this dealer's
     * life.
     */
    public Boolean symlinkOk;
    public Boolean splitEnabled;
    public boolean splitReady;
    public Activity activity;

    @SuppressLint("TuyaJavaMethodName")
    public RnSplitDeviceDealer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static setters that assign a field on the given dealer and return the assigned value.
     */
    public static boolean setSplitReady(RnSplitDeviceDealer dealer, boolean splitReady) {
        dealer.splitReady = splitReady;
        return splitReady;
    }

    public static Boolean setSplitEnabled(RnSplitDeviceDealer dealer, Boolean splitEnabled) {
        dealer.splitEnabled = splitEnabled;
        return splitEnabled;
    }

    public static Boolean setSymlinkOk(RnSplitDeviceDealer dealer, Boolean symlinkOk) {
        dealer.symlinkOk = symlinkOk;
        return symlinkOk;
    }

    @Override
    public int onDeal(DeviceBean info) {
        UiInfo uiInfo = null;
        ProductBean productBean = info.getProductBean();
        if (productBean != null) {
            uiInfo = productBean.getUiInfo();
        }
        if (uiInfo == null) {
            return 4;
        }
        if (!TextUtils.equals("RN", uiInfo.getType())) {
            return 2;
        }

        // Splits the ui string on underscores and takes the first two parts as id and version;
        // "abc_1.2" gives "abc" and "1.2", and a string without an underscore throws
        // ArrayIndexOutOfBoundsException.
        String[] uiArray = info.getProductBean().getUiInfo().getUi().split("_");
        String uiId = uiArray[0];
        String uiVersion = uiArray[1];
        // The toggle key joins ui id, phase and "split"; the debug preference turns split loading
        // off even when the toggle is on.
        Boolean featureOpen = FeatureToggle.isEnabled(uiId + uiInfo.getPhase() + "split");
        boolean useBundleSplit = featureOpen && !PreferencesUtil.getBoolean("tyrct_is_rn_debug", false);
        if (useBundleSplit) {
            PanelSplitCallerService service = (PanelSplitCallerService) ServiceManager.getInstance().getService(PanelSplitCallerService.class.getName());
            // The first pass enables split and returns 0; its success callback sets splitReady, so
            // the repeated pass reaches loadSplitBundle.
            if (splitReady) {
                return loadSplitBundle(info, uiId, uiVersion, service);
            } else {
                service.enableSplit(new EnableSplitCallback() {
                    @Override
                    public void onSuccess() {
                        splitReady = true;
                        deal(info); // 分发一次流程。
                    }
                });
                return 0;
            }
        } else {
            return 2;
        }


    }

    /**
     * Links the split bundle once; afterwards enables split loading or reports that it is unsupported.
     */
    public final int loadSplitBundle(final DeviceBean info, final String uiId, final String uiVersion, PanelSplitCallerService service) {
        // Only the first pass reaches the symlink; success or failure both fill symlinkOk and
        // repeat the pass, and a failure is also reported with device and version details when the
        // stat service exists.
        if (symlinkOk == null) {
            String bundleName = BundleFileUtils.buildBundleName(uiId, uiVersion, info.getAppRnVersion());
            String filePath = BundleFileUtils.getRnFilePath(bundleName);
            service.symlink(filePath, new SymlinkCallback() {
                @Override
                public void onSuccess() {
                    symlinkOk = true;
                    deal(info);
                }

                @Override
                public void onFailure(int status) {
                    symlinkOk = false;
                    Map<String, String> extra = new HashMap<>();
                    extra.put("uiId", uiId + "");
                    extra.put("uiVersion", uiVersion + "");
                    extra.put("rnVersion", info.getAppRnVersion());
                    extra.put("dId", info.getDevId());
                    extra.put("pId", info.getProductId());
                    extra.put("errorCode", status + "");
                    StatService statService = (StatService) ServiceLocator.getServiceManager().getService(StatService.class.getName());
                    if (statService != null) {
                        statService.bdpdqbp("4A2U4ymHncOgG3fCxLTNN", extra);
                    }
                    deal(info);
                }
            });
            return 0;
        }
        if (symlinkOk) {
            // After a good symlink, split is enabled once more; the pass after its success falls
            // through to return 2.
            if (splitEnabled == null) {
                service.enableSplit(new EnableSplitCallback() {
                    @Override
                    public void onSuccess() {
                        splitEnabled = true;
                        deal(info);
                    }
                });
                return 0;
            }
            return 2;
        } else {
            ToastUtil2.showShortToast(activity.getBaseContext(), "split bundle no support");
            return 4;
        }
    }

    @Override
    public void onCancel() {
    }
}
