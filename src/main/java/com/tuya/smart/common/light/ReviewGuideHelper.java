/*
 * Decides whether to open the review guide screen and opens it only when every check passes. It
 * needs a bundle, Google Play present with in-app review support, an install from Google Play, the
 * remote master switch, a version that is not excluded, the switch for the scene type, no finished
 * review for this version, and enough time since install or update. The getter field is set in
 * checkConfigBeforeShow and then read by isSwitchOpenForType. Two preference keys hold the
 * per-version state, and saveConfigState resets it when the app version rises. A single shared
 * instance comes from the holder class.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tuya.smart.android.tangram.api.ConfigValueGetter;
import com.tuya.smart.google.comment.view.activity.ReviewGuideActivity;
import com.tuya.smart.tuyatangramapi.TangramApiService;

public class ReviewGuideHelper {

    public ConfigValueGetter getter;

    public static ReviewGuideHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public void checkConfigBeforeShow(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // getInt yields 0 when the key is absent, and isSwitchOpenForType treats 0 as switched
        // off.
        int type = bundle.getInt("type");
        TangramApiService tangramApiService = (TangramApiService) AppContextHolder.getInstance().getService(TangramApiService.class.getName());
        // Set before any early return below, so isSwitchOpenForType can read it later in this
        // call.
        getter = tangramApiService.path("googleComment:config");
        if (!GooglePlayUtils.isGooglePlayAvailable()) {
            return;
        }
        int currentVersionCode = GooglePlayUtils.getVersionCode(context);
        String versionMessage = "checkConfigBeforeShow " + " currentVersionCode=" + currentVersionCode;
        if (!GooglePlayUtils.isInAppReviewSupported()) {
            return;
        }
        if (!GooglePlayUtils.isInstalledFromGooglePlay(context)) {
            return;
        }

        // 配置开关
        boolean masterSwitch = getter.valueBoolean("masterSwitch", false);
        // 满足此时间间隔（天）则调起评价弹窗
        int timeInterval = getter.valueInt("timeInterval", 3);
        // 配置的不支持的版本，如果等于当前版本则不调起
        int notSupportVersionCode = getter.valueInt("versionCode", 0);
        String configMessage = "checkConfigBeforeShow "
                + " masterSwitch=" + masterSwitch
                + ",timeInterval=" + timeInterval
                + ",notSupportVersionCode=" + notSupportVersionCode;
        if (!masterSwitch) {
            // 不允许弹出应用内评价弹窗
            return;
        }
        // 是否相等，相等则不调起
        if (notSupportVersionCode == currentVersionCode) {
            // 不支持的版本和当前一致，不弹出应用内评价弹窗
            return;
        }
        if (!isSwitchOpenForType(type)) {
            // 不允许在相应场景弹出应用内评价弹窗
            return;
        }

        // A stored value of 0 is taken to mean no version has been recorded yet.
        int versionCode = HomePreferences.getInt("config_version_code");

        // For example, if 120 is stored and the app runs as 118, nothing is shown.
        if (versionCode != 0 && currentVersionCode < versionCode) {
            // 当前版本低于已记录的版本
            return;
        }

        // On first run or after an upgrade, the current version is stored and the done flag is
        // cleared, so each new version can prompt again. If the version is unchanged, the stored
        // state is kept.
        if (versionCode == 0) {
            saveConfigState(currentVersionCode, false);
        } else if (currentVersionCode > versionCode) {
            // 版本升级了,重置评论信息
            saveConfigState(currentVersionCode, false);
        }

        // Read after the possible reset, so an upgrade always gets here with false.
        boolean isDone = HomePreferences.getBoolean("config_is_done");
        if (isDone) {
            // 此版本已经评论了
            return;
        }

        long installOrUpdateTimestamp = GooglePlayUtils.getLastUpdateTime(context);
        long duration = System.currentTimeMillis() - installOrUpdateTimestamp;
        String durationMessage = "checkConfigBeforeShow " + " duration=" + duration;
        // 天数换算为毫秒
        if (duration < (timeInterval * 24L * 60 * 60 * 1000)) {
            // 不满足指定时间间隔
            String intervalMessage = "checkConfigBeforeShow: The time interval is not satisfied "
                    + " duration=" + duration;
            return;
        }

        Intent intent = new Intent(context, ReviewGuideActivity.class);
        // The whole bundle is passed on, so the screen receives the same type.
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(context, intent);

    }

    /**
     * 根据类型判断开关状态
     *
     * @param type 场景类型
     * @return boolean true开启开关，false关闭开关
     */
    public boolean isSwitchOpenForType(int type) {
        String typeMessage = "checkSwitchStatusByType "
                + " type=" + type;
        boolean commentSwitch = false;
        // Types 1 to 3 each read their own config key, and any other type returns false. The
        // getter must already be set, because it is null until checkConfigBeforeShow runs.
        switch (type) {
            case 1:
                // 设备控制
                commentSwitch = getter.valueBoolean("deviceControlSwitch", false);
                break;
            case 2:
                // 场景
                commentSwitch = getter.valueBoolean("sceneSwitch", false);
                break;
            case 3:
                // 服务
                commentSwitch = getter.valueBoolean("serviceSwitch", false);
                break;
            default:
                break;
        }
        return commentSwitch;
    }

    /**
     * Writes the version and the done flag together, so they always describe the same version.
     */
    public final void saveConfigState(int versionCode, boolean isDone) {
        HomePreferences.putInt("config_version_code", versionCode);
        HomePreferences.putBoolean("config_is_done", isDone);
    }

    /**
     * The instance is created when this class is first initialized, on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final ReviewGuideHelper instance = new ReviewGuideHelper();

        public static ReviewGuideHelper getInstance() {
            return instance;
        }
    }

}
