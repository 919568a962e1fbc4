/*
 * Drives the firmware-upgrade screen for one device. It asks the OTA model for the per-firmware
 * upgrade list and keeps it in upgradeInfoList. It turns model callbacks (start, finish, failure,
 * wait-for-wake, status changes) into view updates, dialogs and result reports. currentOtaType
 * names the entry being shown, and most view helpers look it up in the list, so the list must be
 * loaded before they run. After a finish the entry is removed, and either the next entry with
 * status 1 is shown or the page closes through a delayed handler message 12.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.ota.R;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.panel.newota.bean.OTAProgressBean;
import com.tuya.smart.panel.newota.view.IOtaUpdateView;
import com.tuya.smart.panel.newota.view.IUpdateInfoParse;
import com.tuya.smart.panel.ota.enums.OTACheckStatusEnum;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

import java.util.Iterator;
import java.util.List;

public class OtaUpdatePresenter extends OtaBasePresenter {
    /**
     * Receives the start time in onInitStatus and one result report per finish, failure or timeout
     * through recordOtaResult.
     */
    public OtaStatReporter recordManager;
    /**
     * Type of the firmware entry the view is showing; lookups that find no matching entry yield
     * -1, which makes progress queries skip.
     */
    public int currentOtaType = 0;
    /**
     * Written by onUpgradeStart and by the progress-query callback; a query result is applied only
     * while this is still 0, so a progress value from a start event is never overwritten by a
     * later query answer.
     */
    public volatile int progress = 0;
    /**
     * True between an upgrade start and its finish, failure or timeout; it makes onUpgradeStart
     * redraw the full upgrading layout only on the first start event.
     */
    public boolean progressing = false;
    /**
     * Null until the first checkOtaInfo response arrives; entries are then removed one at a time
     * as upgrades finish.
     */
    public List<UpgradeInfoBean> upgradeInfoList;
    /**
     * Set by sendElectionNotification and read by onInitStatus to decide whether to show the
     * preparation text.
     */
    public boolean electionNotified = false;

    /**
     * Returns false before any list has been loaded; otherwise the utility decides from the
     * current list.
     */
    public boolean hasPendingUpgrade() {
        if (upgradeInfoList == null) return false;
        return OtaUpgradeStatusUtils.hasPendingUpgrade(upgradeInfoList);
    }

    public OtaUpdatePresenter(Context context, String devId, IOtaUpdateView ob) {
        super(context, devId, ob);
        this.view = ob;
        // The model is built and its listener registered here, so callbacks can arrive as soon as
        // the presenter exists; recreateUpgrader repeats the same two steps.
        this.model = createOtaModel(context, devId, this.view);
        this.model.initListener();
        this.devId = devId;
        recordManager = OtaStatReporter.getInstance();
        device = TuyaHomeSdk.newDeviceInstance(devId);
    }

    @Override
    public BaseOtaModel createOtaModel(Context context, String devId, IOtaUpdateView view) {
        // The view argument is not passed on; the model reports back to this presenter and posts
        // through mHandler.
        return new AutoUpgradeOtaModel(context, mHandler, devId, this);
    }
    /**
     * 初始化升级状态展示
     *
     * @param status 当前 OTA 状态
     * @param devId    设备 id
     * @param object  OTA 状态参数
     */

    @Override
    public void onInitStatus(int status,String devId, Object object) {

        // The method's own arguments are not used; the type is the first list entry with status 1,
        // or -1 if none.
        currentOtaType = getFirstToUpgradeType(upgradeInfoList);

        showUpgradeStatus(upgradeInfoList);
        view.setOTAStatus(5);
        recordManager.setStartTime(System.currentTimeMillis());
        // Only after sendElectionNotification has run does the status switch to 7 with the
        // preparation text.
        if (electionNotified) {
            view.setOTAStatus(7);
            view.setProgressBarLeftText(true, context.getString(R.string.galaxy_link_ota_upgrading_firmware_preparation));
            view.updateElectionState();
        }
    }

    /**
     * 开始升级
     */

    @Override
    public void proceedUpgrade() {
        model.startOTA();
    }

    /**
     * Called after a finished entry has been removed: when the utility reports the rest of the
     * list ready, the next status-1 entry becomes current and is shown; otherwise message 12 is
     * posted so handleMessage closes the page after 100 ms.
     */
    public final void scheduleNextUpgrade() {
        if (OtaUpgradeStatusUtils.isReadyToProceed(upgradeInfoList)) {
            currentOtaType = getFirstToUpgradeType(upgradeInfoList);
            showUpgradeStatus(upgradeInfoList);
        } else {
            //延迟关闭页面
            mHandler.sendEmptyMessageDelayed(12, 100);
        }
    }

    /**
     * 开始 ota
     *
     * @param otaType OTA 类型
     * @param devId     设备 id
     * @param progress  升级进度
     */
    @Override
    public void onUpgradeStart(int otaType, String devId, Object progress) {
        // The model delivers the progress as an Integer inside the Object parameter.
        Integer progress1 = (Integer) progress;
        String log = "progress:" + progress1 + "  otaType:" + otaType + "  devId:" + devId;
        this.progress = progress1;
        currentOtaType = otaType;
        // Only the first start event of an upgrade redraws the layout and may query progress;
        // later events only update the bar. With a null list the layout is skipped but progressing
        // is still set.
        if (!progressing) {
            if (upgradeInfoList != null) {
                showUpgradingProgress(upgradeInfoList, otaType);
            }
        }
        progressing = true;
        view.setOTAStatus(1);
        view.updateElectionState();
        view.setCurrentProgress(this.progress);
        view.onStatusChanged(1);
    }

    /**
     * ota 成功
     *
     * @param otaType OTA 类型
     * @param devId     设备 id
     */

    @Override
    public void onUpgradeFinish(int otaType, String devId, Object obj) {
        String log = "otaSuccess  otaType:" + otaType + "  devId:" + devId;

        view.showStatusToast(context.getString(R.string.firmware_upgrade_success));
        view.setOTAStatus(2);
        view.updateElectionState();
        view.setCurrentProgress(100);
        progressing = false;
        // The result must be recorded before the entry is removed: recordOtaResult looks up
        // currentOtaType in the list to read its timeout and would report nothing if the entry
        // were already gone.
        recordOtaResult(2, devId);
        removeUpgradeInfo(otaType);
        scheduleNextUpgrade();
    }

    /**
     * ota 失败
     *
     * @param otaType OTA 类型
     * @param devId     设备 id
     */

    @Override
    public void onUpgradeStatus(int otaType, String devId, Object errorMsg) {
        String log = "otaFailed  otaType:" + otaType + "  devId:" + devId;
        progressing = false;
        view.stopProgressAnim();
        // A Result with an error code uses the title-and-message dialog, one without a code shows
        // only the message, and a null payload falls back to the generic failure text.
        Result responseError = (Result) errorMsg;
        if (null != responseError) {
            if (TextUtils.isEmpty(responseError.getErrorCode())) {
                showErrorDialog(responseError.getError());
            } else {
                showDialog(responseError.getErrorCode(), responseError.getError());
            }
        } else {
            showErrorDialog(context.getString(R.string.firmware_upgrade_failure));
        }


        view.setOTAStatus(3);
        view.updateElectionState();

        recordOtaResult(3, devId);

        // Destroys the model and builds a fresh one with its listener, so a retry runs against a
        // new model.
        recreateUpgrader();
    }

    /**
     * ota 等待唤醒
     *
     * @param otaType OTA 类型
     * @param devId     devId
     */

    @Override
    public void onUpgradeError(int otaType, String devId, Object data) {
        String log = "ota wait for waking  otaType:" + otaType + "  devId:" + devId;
        // The list entry is moved to the waiting status before the view is drawn, keeping the list
        // in step with the waiting screen.
        currentOtaType = otaType;
        markWaitingForWake(otaType);
        view.setOTAStatus(6);
        // The waiting layout is drawn only when the first list entry has dev type 1, or the list
        // is null or empty; the status change is sent to the view either way.
        if (!hasNonDefaultDevType()) {
            showWaitingForWake(otaType);
        }
        view.onStatusChanged(6);
        view.updateElectionState();
    }

    public void showErrorDialog(String errorMsg) {
        view.showDialog(null, errorMsg);
    }

    /**
     * Release comes first so the old model is destroyed before the field is replaced.
     */
    public final void recreateUpgrader() {
        releaseUpgrader();
        model = createOtaModel(context, devId, view);
        model.initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (device != null) {
            device.onDestroy();
        }
        releaseUpgrader();
    }

    /**
     * A second call does nothing, because the field is null after the first.
     */
    public void releaseUpgrader() {
        if (model != null) {
            if (model instanceof AutoUpgradeOtaModel) {
                ((AutoUpgradeOtaModel) model).onDestroy();
            } else {
                model.onDestroy();
            }
            // The instanceof checks in queryOtaProgress, cancelUpgrade and
            // sendElectionNotification are false for null, so those calls do nothing until
            // recreateUpgrader runs.
            model = null;
        }
    }
    /**
     * OTA 状态变化处理(网络失败、超时)
     */

    @Override
    public void onStatusChanged(int upgradeStatus, int step, String devId, Object errorData) {
        // The base class handles the event first; this class then sends status 11 to
        // onUpgradeTimeout and treats status 10 as an error whose payload must be a Result.
        super.onStatusChanged(upgradeStatus, step, devId, errorData);
        switch (upgradeStatus) {
            case 11:
                onUpgradeTimeout();
                break;
            case 10:
                Result responseError = (Result) errorData;
                // The upgrade button is shown again so the user can retry; both dialog callbacks
                // only return true.
                view.showOperationButton();
                view.setOperationButtonText(context.getString(R.string.ota_upgrade));
                view.showDialog("", responseError.error, "", context.getString(R.string.ota_I_know), new BooleanConfirmAndCancelListener() {

                    @Override
                    public boolean onCancel(Object value) {
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object value) {
                        return true;
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The flag is set even when the model is not an AutoUpgradeOtaModel and nothing is sent.
     */
    public void sendElectionNotification() {
        if (model instanceof AutoUpgradeOtaModel) {
            ((AutoUpgradeOtaModel) model).sendElectionOtaNotification();
        }
        electionNotified = true;
    }

    public void refreshOtaInfo() {
        // Passing false lets a ready-to-upgrade list show the upgrade offer.
        checkOtaInfo(false);
    }

    /**
     * 获取ota信息
     */

    public void checkOtaInfo(boolean back) {

        // The list is stored before any branch runs. Branches are tried in order: upgrade in
        // progress, then upgrade waiting, then ready to proceed (skipped when back is true), else
        // the current versions. Example: a list for which both hasUpgradeInProgress and
        // isReadyToProceed hold shows the progress screen.
        model.checkOTAInfo(new IUpdateInfoParse() {
            @Override
            public void onReceivedInfo(List<UpgradeInfoBean> upgradeInfoBeans) {
                upgradeInfoList = upgradeInfoBeans;
                if (OtaUpgradeStatusUtils.hasUpgradeInProgress(upgradeInfoBeans)) {
                    // The progress branch takes the first status-2 entry; the waiting branch below
                    // takes the first status-5 entry.
                    currentOtaType = getPendingOtaType();
                    view.hideLatestVersionUI();
                    view.showUpdatingUI();
                    showUpgradingProgress(upgradeInfoBeans, currentOtaType);
                } else if (OtaUpgradeStatusUtils.hasUpgradeWaiting(upgradeInfoBeans)) {
                    currentOtaType = getUpgradingType();
                    view.hideLatestVersionUI();
                    view.showUpdatingUI();
                    showWaitingForWake(currentOtaType);
                } else if (OtaUpgradeStatusUtils.isReadyToProceed(upgradeInfoBeans) && !back) {
                    view.hideLatestVersionUI();
                    view.showUpdatingUI();
                    showUpgradeInfo(upgradeInfoBeans);
                } else {
                    view.hideUpdatingUI();
                    view.showLatestVersionUI(describeVersions(upgradeInfoList));
                }
            }

            @Override
            public void onError(String s, String s1) {
                String log = "error:" + s1;
                // Load errors take the same path as status 10, so they show the error dialog and
                // the upgrade button.
                onStatusChanged(10, -1, devId, new Result(s, s1));

            }
        });
    }

    /**
     * Returns the type of the first entry with status 5, or -1 if none; the list must already be
     * loaded.
     */
    public final int getUpgradingType() {
        int type = -1;
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoList) {
            if (upgradeInfoBean.getUpgradeStatus() == 5) {
                type = upgradeInfoBean.getType();
                break;
            }
        }
        return type;
    }

    /**
     * Removes only the first entry of the given type; a null or empty list is left as is.
     */
    public final void removeUpgradeInfo(int type) {
        if (upgradeInfoList == null || upgradeInfoList.size() == 0) {
            return;
        }
        Iterator<UpgradeInfoBean> iterator = upgradeInfoList.iterator();
        while (iterator.hasNext()) {
            UpgradeInfoBean upgradeInfoBean = iterator.next();
            if (upgradeInfoBean.getType() == type) {
                iterator.remove();
                break;
            }
        }

    }

    /**
     * Version of the first entry with status 1, 2 or 5, or an empty string, which leaves the
     * subtitle ending in ":V".
     */
    public String getTargetVersion() {
        String version = "";
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoList) {
            if (upgradeInfoBean.getUpgradeStatus() == 1
                    || upgradeInfoBean.getUpgradeStatus() == 2
                    || upgradeInfoBean.getUpgradeStatus() == 5) {
                version = upgradeInfoBean.getVersion();
                break;
            }
        }
        return version;
    }

    /**
     * Only the first entry is checked, since the loop returns on its first pass; a null or empty
     * list gives false.
     */
    public boolean hasNonDefaultDevType() {
        if (upgradeInfoList == null) return false;
        for (UpgradeInfoBean bean : upgradeInfoList) {
            return (bean.getDevType() != 1);
        }
        return false;
    }

    /**
     * Draws the waiting screen for currentOtaType; the type argument only decides whether to query
     * progress, which happens when it is not -1 and no progress has been seen yet.
     */
    public final void showWaitingForWake(int type) {
        view.showProgressBar();
        view.showOperationButton();
        view.setOperationButtonText(context.getString(R.string.cancel));
        view.setSubTitle(context.getString(R.string.ota_update_waiting_for_upgrading) + ":V" + getTargetVersion());
        String description = "";
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoList) {
            if (upgradeInfoBean.getType() == currentOtaType) {
                description = upgradeInfoBean.getWaitingDesc();
                break;
            }
        }
        view.setDescription(description);
        view.setProgressBarLeftText(true, context.getString(R.string.ota_update_waiting_wake_up));
        view.setOTAStatus(6);
        UpgradeInfoBean bean = findUpgradeInfo(currentOtaType);
        if (bean != null) {
            // Passing 1 as total leaves the version out of the bottom text, since the subtitle
            // already carries the target version.
            String descText = describeUpgrade(1, bean);
            view.setBottomText(descText);
        }
        view.setCurrentProgress(0);


        if (type != -1 && progress == 0) {
            queryOtaProgress(type);
        }
    }


    /**
     * A null list or a type missing from the list is a no-op.
     */
    public final void markWaitingForWake(int type) {
        if (upgradeInfoList == null) return;
        UpgradeInfoBean bean = findUpgradeInfo(type);
        // If the first entry of that type already has the waiting status nothing changes;
        // otherwise every entry of that type is set to it.
        if (bean != null && bean.getUpgradeStatus() != OTACheckStatusEnum.WAIT_FOR_WAKING.getType()) {
            for (UpgradeInfoBean upgradeInfoBean : upgradeInfoList) {
                if (upgradeInfoBean.getType() == type) {
                    upgradeInfoBean.setUpgradeStatus(OTACheckStatusEnum.WAIT_FOR_WAKING.getType());
                }
            }
        }
    }

    /**
     * Type of the first entry with status 2, or -1; the list must already be loaded.
     */
    public int getPendingOtaType() {
        int type = -1;
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoList) {
            if (upgradeInfoBean.getUpgradeStatus() == 2) {
                type = upgradeInfoBean.getType();
                break;
            }
        }
        return type;
    }

    /**
     * Type of the first entry with status 1, or -1 for a null or empty list or when no entry has
     * that status.
     */
    public int getFirstToUpgradeType(List<UpgradeInfoBean> upgradeInfo) {
        int type = -1;
        if (upgradeInfo == null || upgradeInfo.size() == 0) {
            return type;
        }
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfo) {
            if (upgradeInfoBean.getUpgradeStatus() == 1) {
                type = upgradeInfoBean.getType();
                break;
            }
        }
        return type;

    }

    /**
     * Passing -1 as the type draws the layout without querying progress.
     */
    public void showUpgradeStatus(List<UpgradeInfoBean> upgradeInfo) {
        showUpgradingProgress(upgradeInfo, -1);
    }

    public void showUpgradingProgress(List<UpgradeInfoBean> upgradeInfo, int type) {
        showUpgradingView();
        // Counts entries with status 1, 2 or 5 and subtracts one. Example: three such entries give
        // 2, shown as the remaining count; exactly one gives 0 and hides the right text.
        int needUpgradeCount = countUpgradable(upgradeInfo) - 1;//不计当前升级项
        if (needUpgradeCount == 0) {
            view.setProgressBarRightText(false, "");
        } else {
            String text = String.format(context.getString(R.string.ota_need_upgrade_count), needUpgradeCount);
            view.setProgressBarRightText(true, text);
        }
        view.setSubTitle(context.getString(R.string.ota_upgrading_to) + ":V" + getTargetVersion());
        view.setProgressBarLeftText(true, context.getString(R.string.ota_upgrading_firmware));
        // Uses currentOtaType rather than the type argument, so callers set the field first.
        UpgradeInfoBean bean = findUpgradeInfo(currentOtaType);
        if (bean != null) {
            String descText = describeUpgrade(1, bean);
            view.setBottomText(descText);
        }
        view.setCurrentProgress(0);

        if (type != -1 && progress == 0) {
            queryOtaProgress(type);
        }
    }

    /**
     * First entry of that type, or null; the list must not be null.
     */
    public UpgradeInfoBean findUpgradeInfo(int type) {
        for (UpgradeInfoBean infoBean : upgradeInfoList) {
            if (infoBean.getType() == type) {
                return infoBean;
            }
        }
        return null;
    }

    /**
     * Only an AutoUpgradeOtaModel can be asked; for any other model, or none, nothing happens.
     */
    public void queryOtaProgress(int type) {
        if (model instanceof AutoUpgradeOtaModel) {
            ((AutoUpgradeOtaModel) model).queryOTAProgress(devId, type, new ITuyaResultCallback<OTAProgressBean>() {
                @Override
                public void onSuccess(OTAProgressBean result) {
                    // Checked again here because a start event may set progress while the query is
                    // in flight.
                    if (progress == 0) {
                        view.setCurrentProgress(result.getProgress());
                        progress = result.getProgress();
                        String log = "query progress:" + result.getProgress();
                    }
                }

                @Override
                public void onError(String s, String s1) {
                    // A failed query is shown like a load error, and the upgrade button that path
                    // shows is then hidden again.
                    onStatusChanged(10, -1, devId, new Result(s, s1));
                    view.hideOperationButton();
                }
            });
        }
    }

    /**
     * Counts entries with status 1, 2 or 5; a null or empty list gives 0.
     */
    public int countUpgradable(List<UpgradeInfoBean> upgradeInfoBeans) {
        int count = 0;
        if (upgradeInfoBeans != null && upgradeInfoBeans.size() > 0) {
            for (UpgradeInfoBean upgradeInfoBean : upgradeInfoBeans) {
                if (upgradeInfoBean.getUpgradeStatus() == 2
                        || upgradeInfoBean.getUpgradeStatus() == 1
                        || upgradeInfoBean.getUpgradeStatus() == 5) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Example: two entries yield one "typeDesc: V<current>" line each; a single entry yields only
     * "V<current>" with no type; an empty list yields an empty string.
     */
    public final String describeVersions(List<UpgradeInfoBean> upgradeInfos) {
        int total = upgradeInfos.size();
        StringBuilder discoverText = new StringBuilder();
        if (total > 1) {
            for (UpgradeInfoBean upgradeInfoBean : upgradeInfos) {
                discoverText.append(upgradeInfoBean.getTypeDesc());
                discoverText.append(":");
                discoverText.append(" ");
                discoverText.append("V" + upgradeInfoBean.getCurrentVersion());
                discoverText.append("\n");
            }
        } else if (total == 1) {
            discoverText.append("V" + upgradeInfos.get(0).getCurrentVersion());
            discoverText.append("\n");
        }
        return discoverText.toString();
    }

    public void showDialog(String title, String text) {
        view.showDialog(title, text);

    }

    /**
     * 展示可升级的固件信息
     *
     * @param upgradeInfos 固件升级信息
     */
    public void showUpgradeInfo(List<UpgradeInfoBean> upgradeInfos) {
        view.hideProgressBar();
        view.showOperationButton();
        view.setOperationButtonText(context.getString(R.string.ota_upgrade));
        view.setProgressBarLeftText(false, "");
        view.setProgressBarRightText(false, "");
        // Only status-1 entries are counted and their file sizes summed. Example: two such entries
        // of sizes 100 and 200 show formatSize(300), a subtitle without a version, and bottom text
        // listing each version; a single entry puts its version in the subtitle instead.
        long dataSize = 0;
        int needUpgradeCount = 0;
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfos) {
            if (upgradeInfoBean.getUpgradeStatus() == 1) {
                needUpgradeCount++;
                dataSize += upgradeInfoBean.getFileSize();
            }
        }
        String version = "";
        if (needUpgradeCount > 1) {
            version = "";
            view.setSubTitle(context.getString(R.string.ota_has_new_version));
        } else {
            // With one status-1 entry its version is used; with none the version is empty.
            version = getVersionForStatus(upgradeInfos, false);
            view.setSubTitle(context.getString(R.string.ota_has_new_version) + ":V" + version);
        }
        view.setDescription(formatSize(dataSize));
        String descText = describeUpgrades(needUpgradeCount, upgradeInfos);
        view.setBottomText(descText);
    }

    public void showUpgradingView() {
        view.showProgressBar();
        view.hideOperationButton();
        String description = "";
        // The description is the upgrading text of the currentOtaType entry, or empty when no
        // entry matches.
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoList) {
            if (upgradeInfoBean.getType() == currentOtaType) {
                description = upgradeInfoBean.getUpgradingDesc();
                break;
            }
        }

        view.setDescription(description);
        view.setOTAStatus(1);
    }


    /**
     * Unlike the other lookups it does not stop at the first match, so the last matching entry
     * wins: status 1 when ready is false, status 2 when ready is true.
     */
    public String getVersionForStatus(List<UpgradeInfoBean> upgradeInfos, boolean ready) {
        String version = "";
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfos) {
            if (upgradeInfoBean.getUpgradeStatus() == 1 && !ready) {
                version = upgradeInfoBean.getVersion();
            } else if (upgradeInfoBean.getUpgradeStatus() == 2 && ready) {
                version = upgradeInfoBean.getVersion();
            }
        }
        return version;

    }

    /**
     * Joins one block per entry with status 1 or 2; total is passed through and controls whether
     * each block shows its version.
     */
    public String describeUpgrades(int total, List<UpgradeInfoBean> upgradeInfos) {
        StringBuilder discoverText = new StringBuilder();
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfos) {
            if (upgradeInfoBean.getUpgradeStatus() == 1 ||
                    upgradeInfoBean.getUpgradeStatus() == 2) {
                discoverText.append(describeUpgrade(total, upgradeInfoBean));
            }
        }
        return discoverText.toString();
    }

    /**
     * Each block is "typeDesc newVersion:", with "V<version>" added only when total is above 1,
     * then a line break, the entry's desc and another line break.
     */
    public String describeUpgrade(int total, UpgradeInfoBean upgradeInfoBean) {
        StringBuilder discoverText = new StringBuilder();
        discoverText.append(upgradeInfoBean.getTypeDesc() + " ");
        discoverText.append(context.getString(R.string.ota_new_version));
        discoverText.append(":");
        if (total > 1) {
            discoverText.append("V" + upgradeInfoBean.getVersion());
        }
        discoverText.append("\n");
        discoverText.append(upgradeInfoBean.getDesc());
        discoverText.append("\n");
        return discoverText.toString();
    }

    /**
     * Reports nothing when the list is empty or has no entry for currentOtaType; otherwise sends
     * the status with that entry's timeout.
     */
    public void recordOtaResult(int upgradeStatus, String devId) {
        if (upgradeInfoList == null || upgradeInfoList.size() == 0) return;
        UpgradeInfoBean upgradeInfoBean = findUpgradeInfo(currentOtaType);
        if (upgradeInfoBean == null) return;
        int timeout = upgradeInfoBean.getTimeout();
        recordManager.reportUpgradeLog(upgradeStatus, timeout, devId);
    }


    /**
     * Reports status 16, then destroys the model without clearing the field.
     */
    public void onUpgradeTimeout() {
        String log = "time out :" + " " + " devId:" + devId;
        progressing = false;
        recordOtaResult(16, devId);
        view.stopProgressAnim();
        if (model instanceof AutoUpgradeOtaModel) {
            ((AutoUpgradeOtaModel) model).onDestroy();
        } else {
            model.onDestroy();
        }
        view.showDialog(null, context.getString(R.string.ota_upgrade_timeout), new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onCancel(Object value) {
                return false;
            }

            @Override
            public boolean onConfirm(Object value) {
                // Confirming opens the home route when the utility still sees pending upgrades and
                // otherwise closes the page; cancelling returns false.
                if (hasPendingUpgrade()) {
                    UrlRouter.open(context, "tuyaSmart://home");
                } else {
                    view.finishActivity();
                }
                return true;
            }
        });

    }

    /**
     * 取消升级
     */

    public void cancelUpgrade() {
        // Cancels the entry found by getUpgradingType, the first one with status 5, passing -1
        // when no entry has it.
        if (model instanceof AutoUpgradeOtaModel) {
            int type = getUpgradingType();
            String log = "cancelUpgrade: otaType is: " + type;
            ((AutoUpgradeOtaModel) model).cancelFirmwareUpgrade(type);
        }
    }

    /**
     * Like hasNonDefaultDevType, only the first entry decides; a null or empty list gives false.
     */
    public boolean isControllable() {
        if (upgradeInfoList == null) return false;
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoList) {
            return upgradeInfoBean.getControlType() != 0;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 12 is posted by scheduleNextUpgrade after 100 ms; every message, handled here or
        // not, still goes on to the base class.
        switch (message.what) {
            case 12:
                view.finishActivity();
                break;
        }
        return super.handleMessage(message);
    }

}
