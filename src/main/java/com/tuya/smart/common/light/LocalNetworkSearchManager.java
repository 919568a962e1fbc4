/*
 * Runs one search at a time. startSearch closes any earlier socket, binds a UDP socket, and starts
 * a background thread that receives datagrams, parses each one as a gateway and posts it to the
 * main looper. There a gateway reaches the response only if its socket is still the current one
 * and its gwId is new to this search, so the found set is read and written only on the main
 * thread. stopSearch closes the socket, which ends the thread's receive loop.
 */
package com.tuya.smart.common.light;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.activator.core.api.ITyLocalNetworkSearchManager;
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean;
import com.tuya.smart.activator.core.api.callback.IDataResponse;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Listens on the local network for the UDP broadcasts of gateways waiting for pairing (a JSON
 * object {gwId, ip}; port: system property tuya.lan.port, else 6667) and hands each gateway once,
 * on the main looper, to the response.
 */
public class LocalNetworkSearchManager implements ITyLocalNetworkSearchManager {
    private static final String TAG = "LocalNetworkSearch";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> found = new HashSet<>();
    private volatile DatagramSocket socket;

    @Override
    public void startSearch(final IDataResponse<SearchDeviceInfoBean> response) {
        // Closing the earlier socket ends its thread. Any of its posts still queued are dropped by
        // the listening == socket check.
        stopSearch();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The clear is posted before the new thread starts, and one handler runs its posts
                // in order. So the set is emptied before any gateway of this search is checked
                // against it.
                found.clear();
            }
        });
        try {
            // Integer.getInteger gives 6667 when the property is unset or not a number. If the
            // port cannot be bound, the search ends after logging and the response is never
            // called.
            socket = new DatagramSocket(Integer.getInteger("tuya.lan.port", 6667));
        } catch (IOException e) {
            Log.e(TAG, "cannot listen", e);
            return;
        }
        // The thread keeps its own socket, so it goes on reading it after the field is nulled or
        // replaced. The same reference later tells its posts apart from a newer search's.
        final DatagramSocket listening = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer is reused for every datagram, which works because each packet is
                // decoded into a String before the next receive. A datagram longer than 1024 bytes
                // is cut to 1024.
                byte[] buffer = new byte[1024];
                while (!listening.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        listening.receive(packet);
                    } catch (IOException e) {
                        // Closing the socket makes the blocked receive throw, and that return is
                        // how the thread ends.
                        return;
                    }
                    final HgwBean gateway;
                    try {
                        // Only the received length is decoded, so bytes left over from a longer
                        // earlier datagram in the shared buffer are ignored.
                        gateway = JSON.parseObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), HgwBean.class);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "not a gateway broadcast");
                        // A packet that is not valid JSON is skipped and listening goes on.
                        continue;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // found.add returns false for a gwId already reported in this search,
                            // so a gateway that broadcasts every few seconds is handed on once.
                            if (listening == socket && gateway != null && gateway.getGwId() != null && found.add(gateway.getGwId())) {
                                SearchDeviceInfoBean bean = new SearchDeviceInfoBean();
                                bean.hgwBean = gateway;
                                response.onResponse(bean);
                            }
                        }
                    });
                }
            }
        }, TAG).start();
    }

    @Override
    public void stopSearch() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
