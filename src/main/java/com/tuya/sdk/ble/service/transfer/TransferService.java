/*
 * Serializes writes to devices. addTask queues a request, and next, running on the main looper,
 * takes one request, splits it into packets and writes them one by one through the shared
 * BluetoothClient, each write started from the previous write's callback. The busy flag keeps a
 * second request from starting until the current one ends with deliverSuccess or deliverError,
 * after which next moves to the following request. bleNotify turns on a characteristic's
 * notifications and routes every value it sends to the delegate.
 */
package com.tuya.sdk.ble.service.transfer;

import android.os.Handler;
import android.os.Looper;
import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.sdk.ble.service.api.BleNotifyCallback;
import com.tuya.sdk.ble.service.exception.BleConnectionException;
import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.smart.android.ble.connect.api.INotifyDelegate;
import com.tuya.smart.android.ble.connect.request.XRequest;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Writes requests to devices in turn and hands on what devices notify.
 */
public class TransferService {
    private static final TransferService INSTANCE = new TransferService();
    private final Queue<XRequest> tasks = new ConcurrentLinkedQueue<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the first packet of a request until it succeeds or fails; next only runs on the
     * main looper, through the handler or the write callbacks.
     */
    private boolean busy;

    public static TransferService getInstance() {
        return INSTANCE;
    }

    /**
     * Queues a request; requests are written one after another, each packet after the last was
     * written.
     */
    public void addTask(XRequest request) {
        tasks.add(request);
        // Posting rather than calling next starts the work on the main looper, even when addTask
        // is called from another thread.
        handler.post(this::next);
    }

    private void next() {
        // A request in flight calls next itself when it ends, so the new task just waits in the
        // queue.
        if (busy) {
            return;
        }
        final XRequest request = tasks.poll();
        if (request == null) {
            return;
        }
        final byte[][] packets;
        try {
            packets = request.getPackets();
        } catch (Exception e) {
            request.deliverError(e);
            // A request whose packets cannot be built fails on its own and the queue moves on;
            // busy is still false here.
            next();
            return;
        }
        busy = true;
        write(request, packets, 0);
    }

    private void write(final XRequest request, final byte[][] packets, final int index) {
        // index counts the packets already written; an empty packet array makes the request
        // succeed at once.
        if (index == packets.length) {
            // Cleared before next is called, so next can start the following request.
            busy = false;
            request.deliverSuccess();
            next();
            return;
        }
        BleInstance.getInstance().getTool().write(request.getMac(), request.getServiceUuid(), request.getCharacterUuid(),
                packets[index], request.isWriteNoRsp(), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == BluetoothClient.REQUEST_SUCCESS) {
                            // The next packet is written only from this packet's callback, so
                            // packets reach the device in order.
                            write(request, packets, index + 1);
                        } else {
                            // A failed packet ends the request, and its remaining packets are not
                            // written.
                            busy = false;
                            request.deliverError(new BleConnectionException("write failed: " + code));
                            next();
                        }
                    }
                });
    }

    /**
     * Turns on the notifications of a characteristic; what the device then notifies goes to the
     * delegate. The callback gets 0 when they are on.
     */
    public void bleNotify(final INotifyDelegate delegate, String mac, UUID service, UUID character, final BleNotifyCallback callback) {
        BleInstance.getInstance().getTool().notify(mac, service, character, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                if (delegate != null) {
                    delegate.onFrameReceived(service, character, value);
                }
            }

            @Override
            public void onResponse(int code) {
                // callback must not be null; it gets the code of the descriptor write, or -1 when
                // the link, characteristic or descriptor is not found.
                callback.onBleNotifyCallback(code);
            }
        });
    }
}
