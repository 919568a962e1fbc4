/*
 * Runs a firmware upgrade for one BLE device. start() marks the run active and reads the firmware
 * file on an executor thread, then posts message 302 (loaded) or 303 (failed) to the given
 * Handler; handlerCallback acts on those same codes by starting the OTA or failing. The OTA
 * callbacks pass progress, success and failure to both listeners and report status and throttled
 * percentages to the server through BLEBusiness. The status flag is shared by all paths: failure
 * is reported only while it is true and clears it, so each run reports at most one outcome.
 * Instances are made through Builder.
 */
package com.tuya.sdk.ble.core.controller.helper;

import android.os.Handler;

import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.protocol.ITuyaBleFlow;
import com.tuya.sdk.ble.core.protocol.api.ActionOtaResponse;
import com.tuya.sdk.ble.core.protocol.entity.BleOtaParam;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class OtaHelper {

    public static final String TAG = "tyble_OtaHelper";
    public final String mDevId;
    public final ITuyaBleFlow tuyaProtocol;
    public final BLEBusiness mBLEBusiness;
    public final Handler handler;
    public final String productId;
    public final int type;
    public final String firmwareVersion;
    public final String binPackagePath;
    public final OnBleUpgradeListener onUpgradeListener;
    public final OnOtaHelperCallback onOtaHelperCallback;
    /**
     * True from start() until the first failure or success; it controls whether failures are still
     * reported.
     */
    public final AtomicBoolean status;

    public long firmwareSize;
    public byte[] firmwareData;

    /**
     * Last percentage sent to the server; -1 right after onOtaReady forces the next percentage to
     * be sent.
     */
    public int percentIndexCache = 0;
    public long percentTime = 0;

    private OtaHelper(String mDevId, ITuyaBleFlow tuyaProtocol, BLEBusiness mBLEBusiness, Handler handler, String productId, int type, String firmwareVersion, String binPackagePath, OnBleUpgradeListener onUpgradeListener, OnOtaHelperCallback onOtaHelperCallback) {
        this.mDevId = mDevId;
        this.tuyaProtocol = tuyaProtocol;
        this.mBLEBusiness = mBLEBusiness;
        this.handler = handler;
        this.productId = productId;
        this.type = type;
        this.firmwareVersion = firmwareVersion;
        this.binPackagePath = binPackagePath;
        this.onUpgradeListener = onUpgradeListener;
        this.onOtaHelperCallback = onOtaHelperCallback;
        this.status = new AtomicBoolean(false);
    }

    /**
     * Maps the local type to the channel value sent to the server: 0 becomes 1, 1 becomes 9, and
     * any other value, e.g. 2, is sent as it is.
     */
    private int getCloudType() {
        int cloudType = type;
        if (type == 0) {
            cloudType = 1;
        } else if (type == 1) {
            cloudType = 9;
        }
        return cloudType;
    }

    private void onFailure(String error) {
        // getAndSet makes only the first failure of an active run notify anyone; later failures,
        // or failures after success, do nothing.
        if (status.getAndSet(false)) {
            if (onUpgradeListener != null) {
                // Every failure goes to the upgrade listener with the same code "304"; the cause
                // is only in the message.
                onUpgradeListener.onFail("304", error);
            }
            if (onOtaHelperCallback != null) {
                onOtaHelperCallback.onFailure(error, firmwareSize, firmwareVersion);
            }
        }
    }


    private void startOta() {
        BleOtaParam bleOtaParam = new BleOtaParam();
        // Uses the bytes read in start(), so this must run only after the 302 message.
        bleOtaParam.firmwareData = firmwareData;
        bleOtaParam.productId = productId;
        bleOtaParam.type = type;
        bleOtaParam.version = firmwareVersion;
        tuyaProtocol.otaDevice(bleOtaParam, new ActionOtaResponse() {
            @Override
            public void onOtaError(int code, String msg) {
                String log = "otaDevice onOtaError code:" + code + ", msg:" + msg;
                updateOtaStatusToServer(getCloudType(), OtaUpgradeStatus.STATUS_FAILURE);
                OtaHelper.this.onFailure(msg);
            }

            @Override
            public void onOtaPercent(int percent) {
                String log = "otaDevice onOtaPercent percent:" + percent;
                if (onUpgradeListener != null) {
                    onUpgradeListener.onUpgrade(percent);
                }
                //处于0%-99%的阶段，进度增长不少于10%或者间隔超过15s时上报
                if (percentIndexCache == -1 || (percent - percentIndexCache >= 10 || (System.currentTimeMillis() - percentTime) > 15000)) {
                    // 100 is never sent as a percentage; completion reaches the server as
                    // STATUS_SUCCESS in onOtaSuccess.
                    if (percent < 100) {
                        percentIndexCache = percent;
                        percentTime = System.currentTimeMillis();
                        updateOtaPercentToServer(getCloudType(), percent);
                    }
                }
            }

            @Override
            public void onOtaReady(int rspCode) {
                if (onOtaHelperCallback != null) {
                    onOtaHelperCallback.onReady(rspCode);
                }
                updateOtaStatusToServer(getCloudType(), OtaUpgradeStatus.STATUS_ING);
                // Resetting the throttle here makes the first progress value after ready always
                // reach the server.
                percentIndexCache = -1;
                percentTime = System.currentTimeMillis();
            }

            @Override
            public void onOtaSuccess(int type) {
                String log = "otaDevice onOtaSuccess type:" + type;
                // The flag is cleared before notifying, so a later disconnect or error cannot also
                // report a failure for this run.
                status.set(false);
                updateOtaStatusToServer(getCloudType(), OtaUpgradeStatus.STATUS_SUCCESS);
                if (onUpgradeListener != null) {
                    onUpgradeListener.onSuccess();
                }
                if (onOtaHelperCallback != null) {
                    onOtaHelperCallback.onSuccess(firmwareSize, firmwareVersion);
                }
            }
        });
    }

    private void updateOtaPercentToServer(final int channel, final int percent) {
        // The result is not checked: neither outcome changes the OTA flow, so server reporting
        // never blocks the upgrade.
        mBLEBusiness.firmwareUpgradeStatusPercent(mDevId, channel, percent, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean o, String s) {
                String log = "updateOtaPercentToServer onFailure() called with: bizResponse code= [" + bizResponse.getErrorCode() + "],msg = [" + bizResponse.getErrorMsg() + "]";
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                String log = "onSuccess: bizResult = " + bizResult + ", percent = " + percent + ", channel = " + channel;
            }
        });
    }

    private void updateOtaStatusToServer(final int channel, final int status) {
        mBLEBusiness.firmwareUpgradeStatusUpdate(mDevId, channel, status, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean o, String s) {
                String log = "updateOtaStatusToServer onFailure() called with: bizResponse code= [" + bizResponse.getErrorCode() + "],msg = [" + bizResponse.getErrorMsg() + "]";
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                String log = "onSuccess: bizResult = " + bizResult + ", status = " + status + ", channel = " + channel;
            }
        });
    }

    public void deviceDisconnect(String errTag) {
        // A disconnect counts as a failure only while a run is still active.
        onFailure(errTag);
    }

    public void handlerCallback(int code) {
        switch (code) {
            // 固件文件加载完成
            case 302:
                startOta();
                break;
            // 固件文件加载失败
            case 303:
                onFailure("BLE_OTA_FILE_LOAD_FAIL");
                break;
            default:
                break;
        }
    }

    public boolean isRunning() {
        return status.get();
    }

    public void start() {
        // Set before loading, so isRunning is already true while the file is being read in the
        // background.
        status.set(true);

        TuyaExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                String log = "getExecutorService ...execute  mPackagePath " + binPackagePath;
                File firmwareFile = new File(binPackagePath);
                if (!firmwareFile.exists()) {
                    // A missing file goes through the handler as code 303, the same way other load
                    // errors do.
                    handler.sendEmptyMessage(303);
                    return;
                }
                try {
                    // This local shadows the field, which is why the field is assigned below
                    // through OtaHelper.this.
                    long firmwareSize = firmwareFile.length();
                    // The file length is cast to int to size the array, so the whole image is held
                    // in memory.
                    firmwareData = new byte[(int) firmwareSize];
                    FileInputStream fileInputStream = new FileInputStream(firmwareFile);
                    try {
                        fileInputStream.read(firmwareData);
                    } finally {
                        fileInputStream.close();
                    }
                    // The reported size comes from the array length, not from the file length.
                    OtaHelper.this.firmwareSize = firmwareData.length;
                    // An empty image is treated as a load failure instead of starting an OTA with
                    // no data.
                    if (firmwareData.length == 0) {
                        handler.sendEmptyMessage(303);
                    } else {
                        handler.sendEmptyMessage(302);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(303);
                }
            }
        });
    }


    /**
     * Unset fields stay null or 0, and build() checks nothing, so an unset type falls into
     * getCloudType's 0 case.
     */
    public static class Builder {
        public String devId;
        public ITuyaBleFlow tuyaProtocol;
        public BLEBusiness business;
        public Handler handler;
        public String productId;
        public int type;
        public String firmwareVersion;
        public String binPackagePath;
        public OnBleUpgradeListener onUpgradeListener;
        public OnOtaHelperCallback onOtaHelperCallback;

        public Builder() {
        }

        public OtaHelper build() {
            return new OtaHelper(devId, tuyaProtocol, business, handler, productId, type, firmwareVersion, binPackagePath, onUpgradeListener, onOtaHelperCallback);
        }

        public Builder withBinPackagePath(String binPackagePath) {
            this.binPackagePath = binPackagePath;
            return this;
        }

        public Builder withBusiness(BLEBusiness business) {
            this.business = business;
            return this;
        }

        public Builder withDevId(String devId) {
            this.devId = devId;
            return this;
        }

        public Builder withFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        public Builder withHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder withOnOtaHelperCallback(OnOtaHelperCallback onOtaHelperCallback) {
            this.onOtaHelperCallback = onOtaHelperCallback;
            return this;
        }

        public Builder withOnUpgradeListener(OnBleUpgradeListener onUpgradeListener) {
            this.onUpgradeListener = onUpgradeListener;
            return this;
        }

        public Builder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder withTuyaProtocol(ITuyaBleFlow tuyaProtocol) {
            this.tuyaProtocol = tuyaProtocol;
            return this;
        }

        public Builder withType(int type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Status values sent through firmwareUpgradeStatusUpdate: STATUS_ING when ready,
     * STATUS_SUCCESS and STATUS_FAILURE when the OTA ends.
     */
    public static class OtaUpgradeStatus {
        public final static int STATUS_ING = 2;
        public final static int STATUS_SUCCESS = 3;
        public final static int STATUS_FAILURE = 4;
    }

    /**
     * onFailure is called at most once per run, and only while the run is active; firmwareSize is
     * 0 if the file never loaded.
     */
    public interface OnOtaHelperCallback {
        void onReady(int rspCode);

        void onSuccess(long firmwareSize, String firmwareVersion);

        void onFailure(String errorMsg, long firmwareSize, String firmwareVersion);
    }
}
