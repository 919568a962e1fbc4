/*
 * Runs a single Android LE scan for as many requests as are listed. The scan starts with the first
 * request and stops once the list is empty. Each request ends on its own timer, which is keyed by
 * the request object, or when it is removed. Every advertisement is copied into a ScanLeBean and
 * posted to the main looper. There DeviceScanCache reads it first, and then every listed request
 * hears it.
 */
package com.tuya.sdk.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.smart.android.common.utils.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One BLE scan shared by all scan requests: it runs while any request lasts, and each request
 * hears every advertisement on the main looper until its duration ends or it is removed, after
 * the scan cache has read it.
 */
public class TuyaBleScanner extends ScanCallback {
    private static final String TAG = "TuyaBleScanner";
    /**
     * The one shared scanner; newInstance replaces it when asked with a different application
     * context.
     */
    private static TuyaBleScanner instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list, so a loop over it keeps going over a snapshot while requests are added
     * or removed.
     */
    private final List<ScanRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Set only between a successful startScan and stopIfIdle; null means no scan is running.
     */
    private BluetoothLeScanner scanner;

    private TuyaBleScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The scanner of the application the context belongs to; the scans of an application gone
     * are cancelled.
     */
    public static synchronized TuyaBleScanner newInstance(Context context) {
        // Application contexts are compared by reference, so a different Application object makes
        // a new scanner.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                for (ScanRequest request : instance.requests) {
                    instance.handler.removeCallbacksAndMessages(request);
                    request.response.onScanCancel();
                }
                instance.requests.clear();
                // The list is now empty, so this stops the old scan before the old scanner is
                // dropped.
                instance.stopIfIdle();
            }
            instance = new TuyaBleScanner(context);
        }
        return instance;
    }

    public void addScanRequest(final ScanRequest request) {
        // Adding a request that is already listed restarts its timer and keeps it listed once.
        if (requests.contains(request)) {
            handler.removeCallbacksAndMessages(request);
        } else {
            requests.add(request);
        }
        // The request object is the token of this timeout, so removeCallbacksAndMessages(request)
        // cancels it. requests.remove is false once the request is gone, so onScanStop fires at
        // most once. For example, duration 10000 stops the request 10 s after it is added.
        handler.postAtTime(() -> {
            if (requests.remove(request)) {
                request.response.onScanStop();
                stopIfIdle();
            }
        }, request, android.os.SystemClock.uptimeMillis() + request.duration);
        // Only the first request starts the scan. If no adapter or LE scanner is available, the
        // request stays listed with its timer, and onScanStart is not called.
        if (scanner == null) {
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (scanner == null) {
                L.e(TAG, "bluetooth is off");
                return;
            }
            scanner.startScan(this);
        }
        request.response.onScanStart();
    }

    public void removeScanRequest(ScanRequest request) {
        // The pending timeout is dropped first, so it cannot fire after the cancel.
        handler.removeCallbacksAndMessages(request);
        if (requests.remove(request)) {
            request.response.onScanCancel();
            stopIfIdle();
        }
    }

    private void stopIfIdle() {
        // The scan is stopped only when no request is left.
        if (requests.isEmpty() && scanner != null) {
            scanner.stopScan(this);
            scanner = null;
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // The address, name, RSSI and raw record bytes are copied out of the ScanResult before
        // posting; the bytes are null when there is no scan record.
        final ScanLeBean bean = new ScanLeBean(result.getDevice().getAddress(), result.getDevice().getName(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        handler.post(() -> {
            // The cache hears each device before any request does.
            DeviceScanCache.INSTANCE.onDeviceFounded(bean);
            for (ScanRequest request : requests) {
                request.response.onDeviceFounded(bean);
            }
        });
    }
}
