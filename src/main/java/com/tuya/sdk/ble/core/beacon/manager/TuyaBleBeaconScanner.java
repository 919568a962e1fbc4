/*
 * Scans for advertisements from registered beacon devices, decodes them and reports to a single
 * listener. startBeaconScan keys each device that has a beacon key by uuid in mDeviceMap and
 * mBeaconKeyMap, then posts a runnable on the main-looper handler that adds one shared ScanRequest
 * and reposts itself. onDeviceFounded drops repeated raw records and parses the advertisement. It
 * then reports the device as seen, decrypts or copies the DP payload, and reports DPs only when
 * the frame counter changed. stopBeaconScan unregisters devices and tears the scan down once no
 * device is left.
 */
package com.tuya.sdk.ble.core.beacon.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.spongycastle.crypto.InvalidCipherTextException;
import com.tuya.sdk.ble.core.beacon.TYBeaconParser;
import com.tuya.sdk.ble.core.beacon.receiver.TyAdvertisingData;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.scan.FilterUtil;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.ble.core.utils.TuyaBeaconParser;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.sdk.sigmesh.util.SecureUtils;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TuyaBleBeaconScanner implements LeScanResponse {
    /**
     * Duration of each scan request in milliseconds (3 min); the request is re-added every 177000
     * ms, 3000 ms before it would end.
     */
    public static final long SCAN_DURATION = 180_000L;

    public static final String TAG = "tyble_BeaconScanner";
    public AdvertisingReceiveListener mReceiveListener;
    public Handler mHandler = new SafeHandler(Looper.getMainLooper());
    public long mLastFrameCounter = -1;
    // device uuid -> last frame counter
    private Map<String, Long> mLastFrameCounterMap = new HashMap<>(8);

    // device uuid -> DeviceBean
    public Map<String, DeviceBean> mDeviceMap = new HashMap<>(8);
    /**
     * Ids of recently seen raw scan records, used to skip identical records.
     */
    public Set<String> mHistoryData = new HashSet<>(32);
    public Map<String, String> mBeaconKeyMap = new HashMap<>(8);
    public ScanRequest mScanRequest;

    @Override
    public void onDeviceFounded(ScanLeBean leBean) {
        synchronized (TuyaBleBeaconScanner.class) {
            // When the set reaches 32 entries it is cleared entirely, so an identical record is
            // accepted again after that clear.
            String historyId = generateSearchResultId(leBean.scanRecord);
            if (mHistoryData.contains(historyId)) {
                return;
            }
            mHistoryData.add(historyId);
            if (mHistoryData.size() >= 32) {
                mHistoryData.clear();
            }
            TyAdvertisingData advertisingData = TYBeaconParser.parseBleBeaconAdvertising(leBean.scanRecord);
            if (advertisingData == null) {
                return;
            }
            // Only uuids registered by startBeaconScan go further.
            DeviceBean deviceBean = mDeviceMap.get(advertisingData.getDevUuId());
            if (deviceBean == null) {
                return;
            }
            if (mReceiveListener != null) {
                // Reported before DP decoding, so the device counts as seen even when its DPs
                // cannot be decrypted.
                mReceiveListener.onReceivedAdvertise(deviceBean.getDevId());
            }

            byte[] dpBytes = null;
            // Type 1 decrypts with the device's local key, type 2 with its stored beacon key, and
            // type 0 uses the payload as is. Any other type leaves dpBytes null, so no DP is
            // reported.
            if (advertisingData.getDpEncryptedType() == 1 || advertisingData.getDpEncryptedType() == 2) {
                String key = deviceBean.getLocalKey();
                if (advertisingData.getDpEncryptedType() == 2) {
                    key = mBeaconKeyMap.get(advertisingData.getDevUuId());
                }
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                byte[] nonce = advertisingData.getNonce();
                try {
                    // The hex key string is turned into bytes and MD5-hashed into the 16-byte AES
                    // key for CCM. On failure the stack trace is printed and dpBytes stays null.
                    byte[] decryptKey = MD5Util.computeMD5Hash(ByteUtil.hexStringToBytes(key));
                    dpBytes = SecureUtils.decryptCCM(advertisingData.getDpRaw(), decryptKey, nonce, 4);
                } catch (InvalidCipherTextException | IllegalStateException e) {
                    e.printStackTrace();
                }
            } else if (advertisingData.getDpEncryptedType() == 0) {
                //未加密
                dpBytes = advertisingData.getDpRaw();
            }
            Long lastCounter = mLastFrameCounterMap.get(advertisingData.getDevUuId());
            // DPs are reported for a uuid's first frame and whenever the counter differs from the
            // last one; last 5 then 5 is skipped, while 6 or 4 is reported.
            if (dpBytes != null && (lastCounter == null || advertisingData.getFrameCounter() != lastCounter)) {
                mLastFrameCounter = advertisingData.getFrameCounter();
                mLastFrameCounterMap.put(advertisingData.getDevUuId(), mLastFrameCounter);
                BLEDpBean bleDpBean = TYBeaconParser.parseBleBeaconDp(dpBytes);
                if (mReceiveListener != null) {
                    mReceiveListener.onReceivedDp(deviceBean.devId, advertisingData.getFrameCounter(), bleDpBean);
                }
            }
        }
    }

    /**
     * 注册接收广播、DP 监听器
     */
    public void registerAdvertisingReceiveListener(AdvertisingReceiveListener listener) {
        mReceiveListener = listener;
    }

    public void startBeaconScan(List<DeviceBean> deviceBeans) {
        // Devices without business properties or a beacon key are skipped. If none remain, no scan
        // is started.
        if (deviceBeans == null) return;
        for (DeviceBean deviceBean : deviceBeans) {
            DeviceBizPropBean bizProp = deviceBean.getDeviceBizPropBean();
            if (bizProp == null || TextUtils.isEmpty(bizProp.getBeaconKey())) {
                continue;
            }
            mDeviceMap.put(deviceBean.getUuid(), deviceBean);
            mBeaconKeyMap.put(deviceBean.getUuid(), bizProp.getBeaconKey());
        }
        if (mDeviceMap.isEmpty() || mBeaconKeyMap.isEmpty()) {
            return;
        }
        // restart scan every SCAN_DURATION - 3000
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // getRequest returns the same cached request each time, so re-adding renews the
                // single scan rather than adding a new one.
                TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).addScanRequest(getRequest());
                mHandler.postDelayed(this, SCAN_DURATION - 3000);
            }
        });

    }

    public void stopBeaconScan(List<DeviceBean> deviceBeans) {
        if (deviceBeans == null || deviceBeans.isEmpty()) return;
        for (DeviceBean deviceBean : deviceBeans) {
            mDeviceMap.remove(deviceBean.getUuid());
            mBeaconKeyMap.remove(deviceBean.getUuid());
        }
        // Teardown happens only once either map is empty.
        if (!mDeviceMap.isEmpty() && !mBeaconKeyMap.isEmpty()) {
            return;
        }
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(getRequest());
        mHistoryData.clear();
        // Removes every pending callback, including the self-reposting runnable that re-adds the
        // scan request.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void stopBeaconScan() {
        // Unlike the list variant, this one tears down the scan and clears every device regardless
        // of what is registered.
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(getRequest());
        mDeviceMap.clear();
        mBeaconKeyMap.clear();
        mHistoryData.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    public static String generateSearchResultId(byte[] bytes) {
        // When parserBeanMerge returns bytes, those form the id; otherwise the whole record does.
        // A null record yields a null id.
        byte[] b = TuyaBeaconParser.parserBeanMerge(0x00FF, bytes);
        if (b != null) {
            bytes = b;
        }
        if (bytes != null) {
            return FilterUtil.byteToString(bytes);
        } else {
            return null;
        }
    }

    private ScanRequest getRequest() {
        // Built once and cached, so addScanRequest and removeScanRequest receive the same object.
        if (mScanRequest == null) {
            mScanRequest = new ScanRequest.Builder()
                    .setType(FilterTypeEnum.ADD)
                    .setDuration(SCAN_DURATION)
                    .setTag(TAG)
                    .setResponse(this)
                    .build();
        }
        return mScanRequest;
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanStop() {
    }

    @Override
    public void onScanCancel() {

    }

    public interface AdvertisingReceiveListener {

        /**
         * 接收到广播
         */
        void onReceivedAdvertise(String devId);


        /**
         * 收到 DP
         */
        void onReceivedDp(String devId, long frameCount, BLEDpBean bleDpBean);
    }
}
