/*
 * Drives the steps before a device firmware upgrade and routes upgrade status events to
 * subclasses. checkRssiSupport asks the model whether the device can report Wi-Fi signal strength.
 * handleRssiSupport then either calls proceedUpgrade directly or runs startWifiSignalCheck, which
 * races the device's signal reply against a 2-second handler timeout, using signalLatch so that
 * only the first of the two acts. Status events arriving through onStatusChanged go to the
 * abstract on* hooks, while the view is driven for loading, dialogs and the operation button.
 * Subclasses supply the model and the proceedUpgrade step.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.ota.R;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.panel.newota.bean.RssiSupportBean;
import com.tuya.smart.panel.newota.view.IOTAView;
import com.tuya.smart.panel.newota.view.IOtaUpdateView;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.concurrent.CountDownLatch;

public abstract class BaseOtaPresenter extends BasePresenter implements IOTAView.IOTAControlModel {

    /**
     * Simple name of the runtime subclass, so each subclass logs under its own tag.
     */
    public final String tag = getClass().getSimpleName();
    public IOtaUpdateView view;
    public ITuyaDevice device;
    public String devId;
    public BaseOtaModel model;
    /**
     * One-shot gate for the current signal check: whichever of the signal reply or the timeout
     * message counts it down first wins. Null means no check has been started, or the presenter
     * has been destroyed.
     */
    public CountDownLatch signalLatch;
    public Context context;

    public BaseOtaPresenter(Context context, String deviceId, IOtaUpdateView view) {
        this.context = context;
        this.device = TuyaHomeSdk.newDeviceInstance(deviceId);
        this.devId = deviceId;
        this.view = view;
        // createOtaModel runs from this constructor, before any subclass field initializer or
        // constructor body, so implementations can rely only on the arguments and the fields
        // assigned above.
        this.model = createOtaModel(context, deviceId, view);
    }

    public abstract BaseOtaModel createOtaModel(Context context, String deviceId, IOtaUpdateView view);

    /**
     * Subclasses can return false to skip the Wi-Fi signal check even when the device supports it;
     * handleRssiSupport then goes straight to proceedUpgrade.
     */
    public boolean isSignalCheckRequired() {
        return true; // 默认需要进行WiFi信号检查
    }

    /**
     * Hook that starts the actual upgrade; it does nothing here. It is reached from
     * handleRssiSupport, from the signal reply, from the weak-signal dialog's confirm and from the
     * timeout message.
     */
    public void proceedUpgrade() {

    }

    /**
     * Both parameters are ignored; readiness depends only on ContextProvider.getCurrent() being
     * non-null.
     */
    public boolean isServiceReady(Context context, String devId) {
        return ContextProvider.getCurrent() != null;
    }

    /**
     * This and the four hooks below receive the progress value from onStatusChanged as their first
     * argument, not the status code.
     */
    public abstract void onUpgradeStatus(int status, String desc, Object extObj);

    public abstract void onInitStatus(int status, String desc, Object extObj);

    public abstract void onUpgradeStart(int status, String desc, Object extObj);

    public abstract void onUpgradeError(int status, String desc, Object extObj);

    public abstract void onUpgradeFinish(int status, String desc, Object extObj);

    @Override
    public boolean handleMessage(Message message) {
        // Message 19 refreshes the page, 18 shows the error text of a Result carried in obj, and
        // 100 is the signal-check timeout posted by startWifiSignalCheck. Every message is also
        // passed on to the base class.
        switch (message.what) {
            case 19:
                view.refreshPage();
                break;
            case 18:
                // For message 18, obj must hold a Result; the dialog shows only its error text
                // with a single confirm button.
                Result result = (Result) message.obj;
                view.showDialog("",
                        result.error,
                        "",
                        context.getString(R.string.Confirm), new BooleanConfirmAndCancelListener() {
                            @Override
                            public boolean onCancel(Object object) {
                                return false;
                            }

                            @Override
                            public boolean onConfirm(Object object) {
                                return true;
                            }
                        });

                break;
            case 100: // 获取WiFi信号超时，继续升级
                // The timeout proceeds only if the signal reply has not already counted the latch
                // down. The delayed message is never removed, so it still arrives after a reply
                // and is ignored here.
                if (signalLatch != null && signalLatch.getCount() > 0) {
                    signalLatch.countDown();
                    view.hideLoadingView();
                    proceedUpgrade();
                }
                break;
            default:
                break;
        }
        return super.handleMessage(message);
    }

    /**
     * Sizes under 1024 print as whole bytes and sizes up to 1048575 as KB. Anything else,
     * including negative input, prints as MB. KB and MB values carry two decimals rounded half up:
     * 512 gives "512B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public String formatSize(long j) {
        if (j >= 0 && j < 1024) {
            return j + "B";
        } else if (j >= 1024 && j < 1048576) {
            double d = j;
            Double.isNaN(d);
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat.format(d / 1024.0) + "KB";
        } else {
            double d2 = j;
            Double.isNaN(d2);
            DecimalFormat decimalFormat2 = new DecimalFormat("#.00");
            decimalFormat2.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat2.format(d2 / 1048576.0) + "MB";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the latch makes a later signal reply or timeout message do nothing once the
        // presenter is destroyed.
        this.signalLatch = null;
    }

    @Override
    public void onStatusChanged(int status, int progress, String desc, Object extObj) {
        // Maps status codes to hooks: 0 is init, 1 is start, 2 is progress, 3 is finish and 5 is
        // error; 4 and any other code are dropped.
        switch (status) {
            case 0:
                onInitStatus(progress, desc, extObj);
                break;
            case 1:
                onUpgradeStart(progress, desc, extObj);
                break;
            case 2:
                onUpgradeStatus(progress, desc, extObj);
                break;
            case 3:
                onUpgradeFinish(progress, desc, extObj);
                break;
            case 5:
                onUpgradeError(progress, desc, extObj);
                break;
            default:
                break;
        }
    }


    public void refreshAutoUpgradeState() {
        if (model instanceof AutoUpgradeOtaModel) {
            ((AutoUpgradeOtaModel) model).getAutoUpgradeState(new ITuyaDataCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    // The model reports 1 for enabled; any other value is shown as disabled.
                    view.showAutoUpgradeStateAfterChange(result == 1);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    view.showAutoUpgradeStateAfterChange(false);
                    ErrorHandler.showError(context, errorCode, errorMessage);
                }
            });
        }
    }

    public void setAutoUpgradeEnabled(boolean open) {
        LoadingHelper.showLoading(context, context.getString(R.string.loading));
        if (model instanceof AutoUpgradeOtaModel) {
            ((AutoUpgradeOtaModel) model).switchAutoUpgradeState(open ? 1 : 0, new IResultCallback() {
                @Override
                public void onSuccess() {
                    LoadingHelper.hideLoading();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // On failure the switch display goes back to the state it had before the
                    // requested change.
                    view.showAutoUpgradeStateAfterChange(!open);
                    LoadingHelper.hideLoading();
                    ErrorHandler.showError(context, errorCode, errorMessage);
                }
            });
        }
    }

    public void checkRssiSupport() {
        model.queryRssiSupport(devId, new ITuyaResultCallback<RssiSupportBean>() {
            @Override
            public void onSuccess(RssiSupportBean bean) {
                // A null bean skips the signal check and goes straight to the upgrade; see
                // handleRssiSupport.
                handleRssiSupport(bean);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // When the support query fails, the loading view is cleared and the upgrade button
                // restored so the user can try again, and the error message is shown.
                view.hideLoadingView();
                view.showOperationButton();
                view.setOperationButtonText(context.getString(R.string.ota_upgrade));
                view.showDialog("",
                        errorMessage,
                        "",
                        context.getString(R.string.ota_I_know), new BooleanConfirmAndCancelListener() {
                            @Override
                            public boolean onCancel(Object object) {
                                return true;
                            }

                            @Override
                            public boolean onConfirm(Object object) {
                                return true;
                            }
                        });
            }
        });
    }

    public void startWifiSignalCheck(final int defaultValue) {
        // Recreates the device handle from the stored id if it was cleared.
        if (device == null) {
            device = TuyaHomeSdk.newDeviceInstance(devId);
        }

        // A fresh latch for each check. The delayed message 100, sent after 2000 ms, lets
        // handleMessage proceed if the device does not answer in time.
        signalLatch = new CountDownLatch(1);
        mHandler.sendEmptyMessageDelayed(100, 2000);
        device.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String s) {
                // A count of zero means the timeout already proceeded, so a late reply is ignored.
                if (signalLatch != null && signalLatch.getCount() < 1) {
                    return;
                }
                if (signalLatch != null) {
                    signalLatch.countDown();
                    int signal = Integer.parseInt(s);
                    // The reply is parsed as an integer. With defaultValue -70, a reply of "-60"
                    // proceeds and "-80" opens the weak-signal dialog, where confirm still
                    // upgrades and cancel restores the upgrade button.
                    if (signal > 0 || signal > defaultValue) {
                        view.hideLoadingView();
                        proceedUpgrade();
                    } else {
                        view.showDialog(null,
                                context.getString(R.string.ota_wifi_signal_weak_tips),
                                context.getString(R.string.ota_I_know), context.getString(R.string.ota_still_update),
                                new BooleanConfirmAndCancelListener() {

                                    @Override
                                    public boolean onConfirm(Object object) {
                                        view.hideLoadingView();
                                        proceedUpgrade();
                                        return true;
                                    }

                                    @Override
                                    public boolean onCancel(Object object) {
                                        view.hideLoadingView();
                                        view.showOperationButton();
                                        view.setOperationButtonText(context.getString(R.string.ota_upgrade));
                                        return true;
                                    }
                                });
                    }
                }
            }

            @Override
            public void onError(String s, String s1) {
            }
        });
    }

    public void handleRssiSupport(RssiSupportBean bean) {
        if (bean == null) {
            proceedUpgrade();
            return;
        }
        // The signal check runs only when the device supports it and the subclass requires it;
        // otherwise the upgrade proceeds at once.
        if (bean.isSupported() && isSignalCheckRequired()) {
            view.showLoadingView();
            startWifiSignalCheck(bean.getValue());
        } else {
            proceedUpgrade();
        }
    }

}
