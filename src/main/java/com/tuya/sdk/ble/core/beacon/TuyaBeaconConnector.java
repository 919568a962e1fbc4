/*
 * Sends beacon commands as advertisements and matches the devices' broadcast replies to them.
 * sendBeaconRequest assigns a serial, restarts the 30-second scan once it is over 20 seconds old,
 * and stores the request by MAC. It then schedules a timeout on a main-looper handler and hands
 * the frames from TYBeaconParser.generateAdvData to the advertise service. Scan results reach
 * onDeviceFounded, are decrypted with the pending request's key and filtered by isBeaconValid
 * against the serial cache. handleBeaconMessage then routes them to the pong, DP-upload or request
 * listener; the two MAC-keyed maps hold at most one pending request per device.
 */
package com.tuya.sdk.ble.core.beacon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tuya.sdk.ble.core.beacon.receiver.TYBeaconParams;
import com.tuya.sdk.ble.core.beacon.receiver.TYBeaconRecv;
import com.tuya.sdk.ble.core.beacon.sender.BeaconSNCache;
import com.tuya.sdk.ble.core.beacon.sender.TuyaBleAdvertiseService;
import com.tuya.sdk.ble.core.beacon.sender.TyBeaconRequest;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TuyaBeaconConnector implements LeScanResponse, Handler.Callback {

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void registerDpUploadListener(DPUploadListener dpUploadListener) {
        this.mDpUploadListener = dpUploadListener;
    }

    public void registerPongListener(PongListener pongListener) {
        this.mPongListener = pongListener;
    }

    /**
     * A send restarts the scan once less than MIN_SCAN_DURATION of SCAN_DURATION would remain,
     * i.e. 20 s after the scan began.
     */
    public final static long MIN_SCAN_DURATION = 10 * 1000;
    public final static long SCAN_DURATION = 30 * 1000;
    /**
     * Built lazily by getRequest and then reused, so add and remove calls on the scanner pass the
     * same request object.
     */
    public ScanRequest mScanRequest;
    /**
     * Used only to post timeout runnables; handleMessage consumes no messages.
     */
    public final Handler mHandler = new SafeHandler(Looper.getMainLooper(), this);
    //key = TyBeaconRequest.mac
    public Map<String, Runnable> mTimeoutRunnableMap = new ConcurrentHashMap<>();
    //key = TyBeaconRequest.mac
    public Map<String, TyBeaconRequest> mRequestMap = new ConcurrentHashMap<>();

    /**
     * Set to 0 when a scan stops or is cancelled, so the next send always restarts scanning.
     */
    public long mScanStartTime;

    public static final String GROUP_MAC_PREFIX = "FFFFFFFFFF";

    public DPUploadListener mDpUploadListener;

    public PongListener mPongListener;

    public static final String TAG = "tyble_TuyaBeaconConnector";

    private boolean isGroup(String mac) {
        if (mac == null) {
            return false;
        }
        return mac.startsWith(GROUP_MAC_PREFIX);
    }

    /**
     * An invalid request is reported to its listener, if it has one, and not sent. Pairing (cmd 2)
     * uses serial 0. A group MAC takes a time-based serial and first cancels every pending request
     * and timeout, with no error callbacks. Any other MAC takes its next serial from the cache.
     */
    public synchronized void sendBeaconRequest(TyBeaconRequest request) {

        if (request == null || TextUtils.isEmpty(request.getMac()) || TextUtils.isEmpty(request.getSecretKey())) {
            notifyError(request, "error", "invalid request");
        } else {
            if (request.getCmd() == 2) {
                request.setSn(0);
            } else {
                if (isGroup(request.getMac())) {
                    // The modulo keeps the serial within 0..16777214, so it fits the three serial
                    // bytes the outgoing frame carries.
                    request.setSn(System.currentTimeMillis() % 16777215);
                    cancelAllRequest();
                } else {
                    request.setSn(BeaconSNCache.getInstance().getSendSnAndIncrement(request.getMac()));
                }
            }


            long now = System.currentTimeMillis();
            // e.g. a scan started 25 s ago gives 25000 > 20000, so scanning restarts; after a
            // stop, mScanStartTime is 0 and the test always passes.
            if (now - mScanStartTime > SCAN_DURATION - MIN_SCAN_DURATION) {
                mScanStartTime = now;
                startBeaconScan();
            }

            String sendLog = "sendBeacon:  request  = " + String.valueOf(request);

            // Replacing any earlier request for this MAC also cancels its timer, so a retry or a
            // new command never leaves two timeouts running for one device.
            removeRequest(request.getMac());

            mRequestMap.put(request.getMac(), request);

            // Without a response listener no timeout is scheduled, and the request stays pending
            // until it is replaced, removed or cancelled.
            if (request.getBeaconResponseListener() != null) {
                Runnable timeoutRunnable = createTimeoutRunnable(request);
                mTimeoutRunnableMap.put(request.getMac(), timeoutRunnable);
                mHandler.postDelayed(timeoutRunnable, request.getDuration());
            }

            List<byte[]> beaconDataList = TYBeaconParser.generateAdvData(request.getCmd(), request.getMac(), request.getSn(), request.getParams(), request.getSecretKey());


            TuyaBleAdvertiseService.getInstance().sendBeaconData(beaconDataList);
        }
    }

    /**
     * For a MAC with no pending request, both removals find nothing and no callback is touched.
     */
    public synchronized void removeRequest(String mac) {
        mRequestMap.remove(mac);
        Runnable runnable = mTimeoutRunnableMap.remove(mac);
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    private void startBeaconScan() {
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).addScanRequest(getRequest());
    }

    private void stopBeaconScan() {
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(getRequest());
    }


    private ScanRequest getRequest() {
        if (mScanRequest == null) {
            mScanRequest = new ScanRequest.Builder().setType(FilterTypeEnum.ADD).setDuration(SCAN_DURATION).setTag("BeaconScanner").setResponse(this).build();
        }
        return mScanRequest;
    }

    /**
     * 取消所有任务
     */
    public synchronized void cancelAllRequest() {
        // A null token removes every pending runnable and message on the handler, so all timeouts
        // stop; the dropped requests' listeners are not told.
        mRequestMap.clear();
        mTimeoutRunnableMap.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Errors go only to the request's own listener; a null request, or one without a listener, is
     * reported to no one.
     */
    private void notifyError(TyBeaconRequest request, String code, String err) {
        String errLog = err + ",  request = " + String.valueOf(request);
        if (request != null && request.getBeaconResponseListener() != null) {
            request.getBeaconResponseListener().handleError(code, err);
        }
    }

    /**
     * When retries are used up, the runnable removes the request and reports a timeout. Otherwise
     * it decrements the count and resends, which draws a new serial (except in pairing) and
     * schedules a fresh timeout. For example, a retry count of 2 gives three sends, and the error
     * follows the third timeout.
     */
    private Runnable createTimeoutRunnable(final TyBeaconRequest request) {
        return new Runnable() {
            @Override
            public void run() {
                int retryCnt = request.getTimeoutRetryCount();
                if (retryCnt <= 0) {
                    mTimeoutRunnableMap.remove(request.getMac());
                    mRequestMap.remove(request.getMac());
                    notifyError(request, "error", "receive beacon timeout");
                } else {
                    String retryLog = "retry to send beacon request :" + String.valueOf(request);
                    request.setTimeoutRetryCount(--retryCnt);
                    sendBeaconRequest(request);
                }
            }
        };
    }

    /**
     * 收到蓝牙响应后，解析spCmd
     */
    private synchronized void handleBeaconMessage(TYBeaconRecv recv) {
        // Any handled beacon with a pending request first notifies the pong listener. A pending
        // cmd 3 request whose first param is 0x02 is then complete and processing stops.
        int cmd = recv.getCmd();
        byte[] params = recv.getParams();
        TYBeaconParams beaconParams = new TYBeaconParams(params);
        TyBeaconRequest request = mRequestMap.get(recv.getMac());

        if (mPongListener != null && request != null) {
            mPongListener.onPongReceived(recv.getMac(), request.getDevId());
            if (request.getCmd() == 3 && request.getParams() != null && request.getParams().length > 0 && request.getParams()[0] == 0x02) {
                removeRequest(request.getMac());
                return;
            }
        }

        // cmd 4 with sub-command 0 reports the device's serial in 3 bytes from offset 1 of the
        // parsed params. If the local send serial is lower, the cache is set to sn + 1 before the
        // resend draws from it, while serial-error retries remain; e.g. local 10 and device 40
        // leave the cache at 41.
        if (cmd == 4 && beaconParams.getSubCmd() == 0) {
            long sn = ByteUtil.byteArrayHexToLong(beaconParams.getParams(), 1, 3);
            String snErrorLog = "SN ERROR :  mac = " + recv.getMac() + "    sn = " + sn;
            if (BeaconSNCache.getInstance().getSendSn(recv.getMac()) < sn) {
                BeaconSNCache.getInstance().updateSendSn(recv.getMac(), sn + 1);
                if (request != null && request.getSnErrorRetryCount() > 0) {
                    request.setSnErrorRetryCount(request.getSnErrorRetryCount() - 1);
                    sendBeaconRequest(request);
                }
            }
        } else if (cmd == 6) {
            //dp上报
            if (mDpUploadListener != null && request != null) {
                // DP uploads report the pending request's device id and serial with the raw
                // params, and the request stays pending.
                mDpUploadListener.onDpUpload(request.getDevId(), request.getSn(), params);
            }
        } else {
            String unknownLog = "handleBeaconMessage beacon =  " + String.valueOf(recv);
            // Any other cmd goes to the request's listener; true ends the request and cancels its
            // timeout, and false keeps it waiting.
            TyBeaconRequest r = mRequestMap.get(recv.getMac());
            if (r != null && r.getBeaconResponseListener() != null) {
                boolean end = r.getBeaconResponseListener().handleBeaconMessage(cmd, beaconParams);
                String resultLog = "handleBeaconMessage result =  " + end;
                if (end) {
                    removeRequest(recv.getMac());
                }
            }
        }
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanStop() {
        mScanStartTime = 0;
    }

    @Override
    public void onScanCancel() {
        mScanStartTime = 0;
    }

    @Override
    public void onDeviceFounded(ScanLeBean scanBean) {

        //处理广播
        TYBeaconRecv recv = TYBeaconParser.parseScanRecord(scanBean.scanRecord);
        // The record is first parsed without a key; decryption follows below once the pending
        // request supplies one.
        if (recv == null) {
            return;
        }


        TyBeaconRequest request = mRequestMap.get(recv.getMac());
        // Only pending requests provide a key, so beacons from other MACs keep null params and
        // fail isBeaconValid.
        if (request != null && !TextUtils.isEmpty(request.getSecretKey())) {
            TYBeaconParser.setDecryptData(recv, request.getSecretKey());
        }

        if (!isBeaconValid(recv)) {
            return;
        }

        String validLog = "onReceiveBeacon , valid beacon = " + String.valueOf(recv);

        // Recording the serial before handling means later copies of the same advertisement carry
        // a serial that is not newer, and isBeaconValid rejects them.
        BeaconSNCache.getInstance().updateReceiveSn(recv.getMac(), recv.getSn());
        handleBeaconMessage(recv);

    }

    /**
     * True while any pending request is a pairing command (cmd 2).
     */
    public boolean isPairing() {
        for (TyBeaconRequest request : mRequestMap.values()) {
            if (request.getCmd() == 2) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stops scanning only; pending requests and their timeouts remain.
     */
    public void disconnect() {
        stopBeaconScan();
    }


    /**
     * Accepts a beacon only when all of these hold: cmd above 0 and not 1, a pending request for
     * its MAC, a serial strictly greater than the last one recorded, and non-empty params.
     */
    private boolean isBeaconValid(TYBeaconRecv recv) {
        return recv != null
                && recv.getCmd() != 0x01
                && recv.getCmd() > 0
                && mRequestMap.containsKey(recv.getMac())
                && BeaconSNCache.getInstance().getReceiveSn(recv.getMac()) < recv.getSn()
                && recv.getParams() != null
                && recv.getParams().length != 0;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // Returning false leaves every message unhandled; the handler is used only to run posted
        // runnables.
        return false;
    }

    /**
     * handleBeaconMessage returns true when the reply completes the request; handleError receives
     * the code and text for invalid requests and timeouts.
     */
    public interface BeaconResponseListener {
        boolean handleBeaconMessage(int cmd, TYBeaconParams params);

        void handleError(String code, String err);
    }

    /**
     * sn is the serial of the pending request that the upload arrived under, and dp holds the
     * decrypted params bytes.
     */
    public interface DPUploadListener {
        void onDpUpload(String devId, long sn, byte[] dp);
    }

    /**
     * Called with the replying MAC and the pending request's device id for each handled beacon
     * that has a pending request.
     */
    public interface PongListener {
        void onPongReceived(String mac, String devId);
    }
}
