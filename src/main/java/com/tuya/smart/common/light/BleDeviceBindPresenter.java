/*
 * Drives single-device Bluetooth activation for one scanned device and reports the result to the
 * bind view and the host fragment. startActivation gets the active manager, builds a request from
 * deviceId and the scan config, and attaches a listener. On success the listener records the
 * device, updates the view and sends the result half a second later. An activation error opens a
 * failure dialog that offers help or closes the screen, and a limit result is sent to the fragment
 * as a failure. stopBleActivation, also run from onDestroy, shares activeManager and activeStopped
 * with startActivation.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tuya.smart.activator.auto.ui.R;
import com.tuya.smart.activator.auto.ui.auto.activity.FreeScanDeviceBindActivity;
import com.tuya.smart.activator.auto.ui.auto.fragment.FreeScanBleDeviceBindFragment;
import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean;
import com.tuya.smart.activator.ui.kit.contract.IBindDeviceView;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import org.jetbrains.annotations.NotNull;

public class BleDeviceBindPresenter extends BaseBindPresenter {

    /**
     * dispatchConfigResult casts this to FreeScanBleDeviceBindFragment whenever the activity is a
     * FreeScanDeviceBindActivity, so in that host it must be that fragment type.
     */
    public Fragment fragment;

    /**
     * Used to stop BLE config, to build the request and the find tip, and passed back in every
     * config result.
     */
    public String deviceId;

    public DeviceScanConfigBean scanConfigBean;

    /**
     * Null until startActivation runs, which is why stopBleActivation checks it before use.
     */
    public ITyActiveManager activeManager;

    /**
     * Set once stopActive has been called, so stopping again from an explicit call and then from
     * onDestroy calls stopActive only once.
     */
    public boolean activeStopped;

    public BleDeviceBindPresenter(Activity activity, Fragment fragment, IBindDeviceView bindDeviceView, String deviceId, DeviceScanConfigBean deviceScanConfigBean) {
        super(activity, fragment, bindDeviceView);
        this.fragment = fragment;
        this.deviceId = deviceId;
        this.scanConfigBean = deviceScanConfigBean;
    }

    @Override
    public void stopBleActivation() {
        // Runs on every call, whatever the flag says. Only stopActive is guarded.
        TyActivatorDeviceCoreKit.INSTANCE.getBleActivator().stopBleConfig(deviceId);
        if (!activeStopped && activeManager != null) {
            activeManager.stopActive();
            activeStopped = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tearing down the presenter always stops any activation still running.
        stopBleActivation();
    }

    public final void showErrorHelp(String url) {
        HelpPageRouter.open(activity, url, activity.getString(R.string.ty_ez_help));
    }

    @Override
    public void startActivation() {
        super.startActivation();
        // The manager is stored before the request starts, so stopBleActivation can stop it later.
        activeManager = TyDeviceActivator.INSTANCE.getActiveManager();

        ActivationRequest activationRequest = new ActivationRequest();
        //激活超时设置
        activationRequest.setTimeout(120000L);
        activationRequest.setDeviceId(deviceId);
        // A null scanConfigBean gives the request a null scan bean, because toScanDeviceBean
        // returns null for null input.
        activationRequest.setScanDeviceBean(toScanDeviceBean(scanConfigBean));
        activationRequest.setActiveMode(TyDeviceActiveModeEnum.SINGLE_BLE);
        activationRequest.setListener(new ITyDeviceActiveListener() {


            // The token callbacks are left empty, so token success and failure change nothing
            // here.
            @Override
            public void onActiveTokenFail(@NotNull String s) {
            }

            @Override
            public void onActiveTokenSuccess(@NotNull String s) {
            }

            @Override
            public void onActiveSuccess(@NotNull DeviceBean deviceBean) {
                // The device is recorded and the success view shown at once. The result reaches
                // the fragment only after the 500 ms main-thread delay below.
                BindDeviceManager.getInstance().addBoundDevice(deviceBean);
                bindView.showBindDeviceSuccessTip();
                bindView.showSuccessView();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchConfigResult(true, deviceBean, null);
                    }
                }, 500L);

            }

            @Override
            public void onActiveError(@NotNull TyDeviceActiveErrorBean tyDeviceActiveErrorBean) {
                String errorCode = tyDeviceActiveErrorBean.getErrCode();
                String errorMessage = tyDeviceActiveErrorBean.getErrMsg();
                errorMessage = errorMessage + "--" + errorCode;
                // Every activation error opens the same fixed-text dialog, whatever the error
                // code.
                showBluetoothFailureDialog();
            }

            @Override
            public void onActiveLimit(@NotNull TyDeviceActiveLimitBean tyDeviceActiveLimitBean) {
                // A limit result goes out as a failure that carries the limit bean.
                // dispatchConfigResult reads its name and id.
                dispatchConfigResult(false, null, tyDeviceActiveLimitBean);
            }
        });
        activeManager.startActive(activationRequest);
        // The find tip is shown right after the request starts, not when a device is found.
        bindView.showDeviceFindTip(deviceId);
    }


    /**
     * Shows a loading indicator and looks up the help page address with the keys "faq" and
     * "mesh4". Both callbacks hide the indicator. On success the help page opens at the returned
     * address; on error the second callback argument is shown as a toast.
     */
    public final void queryMeshDomain() {
        LoadingHelper.showLoading(activity);
        TyActivatorDeviceCoreKit.INSTANCE.queryDomain("faq", "mesh4", new IQurryDomainCallback() {
            @Override
            public void onSuccess(String s) {
                LoadingHelper.hideLoading();
                showErrorHelp(s);
            }

            @Override
            public void onError(String s, String s1) {
                LoadingHelper.hideLoading();
                ToastUtil3.showToast(activity, s1);
            }
        });
    }

    /**
     * In this dialog the cancel callback opens help through queryMeshDomain, and the confirm
     * callback finishes the activity.
     */
    public void showBluetoothFailureDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(activity, activity.getString(R.string.bluetooth_on_failure), activity.getString(R.string.bluetooth_on_failure_ex),
                activity.getString(R.string.ty_ez_status_failed_know), activity.getString(R.string.ty_ez_help), false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object data) {
                        queryMeshDomain();
                        return false;
                    }

                    @Override
                    public boolean onConfirm(Object data) {
                        activity.finish();
                        return true;
                    }
                });
    }

    /**
     * Returns null for null input. Otherwise it copies uuid, real device type, address, product id
     * and flag into a new ScanDeviceBean.
     */
    public final ScanDeviceBean toScanDeviceBean(DeviceScanConfigBean deviceScanInfoBean) {
        if (deviceScanInfoBean == null) {
            return null;
        }
        ScanDeviceBean scanDeviceBean = new ScanDeviceBean();
        scanDeviceBean.setUuid(deviceScanInfoBean.getUuid());
        scanDeviceBean.setDeviceType(deviceScanInfoBean.getRealDeviceType());
        scanDeviceBean.setAddress(deviceScanInfoBean.getAddress());
        scanDeviceBean.setProductId(deviceScanInfoBean.getProductId());
        scanDeviceBean.setFlag(deviceScanInfoBean.getFlag());
        return scanDeviceBean;
    }

    /**
     * 配网结果返回
     */
    public final void dispatchConfigResult(boolean success, DeviceBean deviceBean, TyDeviceActiveLimitBean limitBean) {
        // Results are only passed on when the host is a FreeScanDeviceBindActivity. In any other
        // host they are dropped.
        if (activity instanceof FreeScanDeviceBindActivity) {
            // The success path needs a non-null deviceBean and the failure path a non-null
            // limitBean. The listener's calls give each path the bean it reads.
            if (success) {
                ((FreeScanBleDeviceBindFragment) fragment).onConfigResult(true, deviceBean.getName(), deviceId, deviceBean.getDevId(), null);
            } else {
                ((FreeScanBleDeviceBindFragment) fragment).onConfigResult(false, limitBean.getName(), deviceId, limitBean.getId(), limitBean);
            }
        }
    }
}
