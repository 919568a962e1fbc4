/*
 * Broadcasts beacon packets over BLE advertising, one packet at a time, through a single shared
 * instance. sendBeaconData replaces the pending queue and posts a message to a handler on the main
 * looper. handleMessage then polls packets, starts advertising each one, and schedules either the
 * next packet or a stop. The queue and the handler's pending messages are the shared state, and
 * the lock guards queue replacement and each start. Below API level 21 the advertise manager is
 * never created, so packets are still dequeued but nothing is broadcast.
 */
package com.tuya.sdk.ble.core.beacon.sender;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;

import com.tuya.sdk.ble.service.advertise.BleAdvertiseManager;
import com.tuya.sdk.ble.core.utils.ByteUtil;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class TuyaBleAdvertiseService implements Handler.Callback {
    public static final String TAG = "TuyaBleAdvertiseService";

    /**
     * Delay in milliseconds between starting the last packet and stopping advertising.
     */
    public static final int TIME_INTERVAL = 5000;
    /**
     * 多包蓝牙数据，包间隔
     */
    public static final int MULTI_BEACON_TIME_INTERVAL = 1500;

    /**
     * 发送单个固定数据，背景数据
     */
    public static final int WHAT_SEND_BEACON = 1;
    /**
     * 发送多包数据
     */
    public static final int WHAT_SEND_MULTI_BEACON = 2;
    public static final int WHAT_STOP_ADVERTISING = 3;

    public BleAdvertiseManager mAdvertiseManager;
    public final ReentrantLock mLock = new ReentrantLock();
    public final Queue<byte[]> mAdvList;
    /**
     * Messages run on the main thread, so handleMessage steps never overlap each other.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    public static class LazyHolder {
        public static final TuyaBleAdvertiseService INSTANCE = new TuyaBleAdvertiseService();
    }

    public static TuyaBleAdvertiseService getInstance() {
        return TuyaBleAdvertiseService.LazyHolder.INSTANCE;
    }

    private TuyaBleAdvertiseService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAdvertiseManager = new BleAdvertiseManager();
        }
        mAdvList = new LinkedBlockingQueue<>();
    }

    private void startAdvertising(byte[] data) {
        mLock.lock();
        try {
            String s = "startAdvertising,   data = " + ByteUtil.bytesToHexString(data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Bytes 2 to 9 become the advertised name, decoded with the platform default
                // charset, and bytes 12 to 27 become the service UUID. Data shorter than 28 bytes
                // makes arraycopy throw IndexOutOfBoundsException.
                byte[] option = new byte[8];
                System.arraycopy(data, 2, option, 0, 8);
                byte[] target = new byte[16];
                System.arraycopy(data, 12, target, 0, 16);
                String uuidString = ByteUtil.byteArray16ToUuidString(target);
                uuidString = uuidString.toLowerCase();
                ParcelUuid parcelUuid = ParcelUuid.fromString(uuidString);
                String macString = new String(option);
                mAdvertiseManager.startAdvertisingName(parcelUuid, macString);
            }
        } finally {
            mLock.unlock();
        }
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        final int key = msg.what;
        switch (key) {
            case WHAT_SEND_BEACON:
                byte[] data = mAdvList.poll();
                if (data != null) {
                    startAdvertising(data);
                    mHandler.sendEmptyMessageDelayed(WHAT_STOP_ADVERTISING, TIME_INTERVAL);
                }
                break;
            case WHAT_SEND_MULTI_BEACON:
                data = mAdvList.poll();
                if (data != null) {
                    startAdvertising(data);
                    // With three packets, the first starts at 0 ms, the second at 1500 and the
                    // third at 3000, and advertising stops at 8000.
                    if (mAdvList.isEmpty()) {
                        mHandler.sendEmptyMessageDelayed(WHAT_STOP_ADVERTISING, TIME_INTERVAL);
                    } else {
                        mHandler.sendEmptyMessageDelayed(WHAT_SEND_MULTI_BEACON, MULTI_BEACON_TIME_INTERVAL);
                    }
                }
                break;
            case WHAT_STOP_ADVERTISING:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mAdvertiseManager.stopAdvertising();
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    /**
     * 发送原始数据
     */
    public void sendBeaconData(List<byte[]> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mLock.lock();
        try {
            mAdvList.clear();
            mAdvList.addAll(dataList);
            // Removing every pending message cancels a queued stop or next-packet step from an
            // earlier batch, so the new batch starts fresh.
            mHandler.removeCallbacksAndMessages(null);
            // A single packet takes the send-once path; several packets take the chained path with
            // 1500 ms gaps.
            if (mAdvList.size() == 1) {
                mHandler.sendEmptyMessage(WHAT_SEND_BEACON);
            } else {
                mHandler.sendEmptyMessage(WHAT_SEND_MULTI_BEACON);
            }
        } finally {
            mLock.unlock();
        }
    }

}
