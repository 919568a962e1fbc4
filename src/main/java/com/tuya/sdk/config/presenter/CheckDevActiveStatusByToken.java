/*
 * Polls the cloud with the shortened pairing token. The first ask goes at startSearch, and each
 * answer or failure schedules the next ask 2 s later. Three sets of ids remember what has already
 * been reported. So report tells the listener only what is new: devices found, devices come
 * online, and uuids refused. All of this runs on the main looper, so the sets need no locking.
 */
package com.tuya.sdk.config.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.config.busniess.ConfigBusiness;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the cloud every 2 s, on the main looper, what was bound with a pairing token, and tells the
 * listener of each device once: found, online, or refused. Polls until stopSearch.
 */
public class CheckDevActiveStatusByToken implements ICheckDevAcitveStatusByToken {
    /**
     * Milliseconds between the end of one answer and the next ask, not a fixed rate, so a slow
     * answer delays every later poll.
     */
    private static final long POLLING_INTERVAL = 2000;

    private final ConfigBusiness business = new ConfigBusiness();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String token;
    private final ICheckDevActiveStatusByTokenListener listener;
    /**
     * Keyed by device id; found and online are kept apart, so finding a device and seeing it
     * online are each reported once.
     */
    private final Set<String> found = new HashSet<>();
    private final Set<String> online = new HashSet<>();
    /**
     * Keyed by the error's uuid, since refused devices have no device id.
     */
    private final Set<String> refused = new HashSet<>();
    private final BindDeviceUpdateLogManager updateLogManager = new BindDeviceUpdateLogManager();
    /**
     * Checked by next; once false, no further poll is scheduled even if an answer still arrives.
     */
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            business.getDevsByToken(token, new Business.ResultListener<ConfigDevResp>() {
                @Override
                public void onFailure(BusinessResponse response, ConfigDevResp result, String apiName) {
                    // A failed ask is not reported; it only waits for the next poll.
                    next();
                }

                @Override
                public void onSuccess(BusinessResponse response, ConfigDevResp result, String apiName) {
                    if (result != null) {
                        report(result);
                    }
                    next();
                }
            });
        }
    };

    /**
     * The token is cut to its characters at indexes 2 to 9. For example, a 16-character token
     * keeps 8 characters. A null token, or one shorter than 10 characters, is kept as given.
     */
    public CheckDevActiveStatusByToken(Context context, String token, ICheckDevActiveStatusByTokenListener listener) {
        // The cloud knows the token without its region (2 characters) and secret, as PollingGetDevice asks.
        this.token = token != null && token.length() >= 10 ? token.substring(2, 10) : token;
        this.listener = listener;
    }

    public BindDeviceUpdateLogManager getUpdateLogManager() {
        return updateLogManager;
    }

    @Override
    public void startSearch() {
        // Set before posting, so next can schedule a poll after the first answer.
        running = true;
        handler.post(poll);
    }

    @Override
    public void stopSearch() {
        running = false;
        // Drops a poll that is waiting its 2 s, and cancelAll then cancels this business's
        // requests.
        handler.removeCallbacks(poll);
        business.cancelAll();
    }

    private void next() {
        if (running) {
            handler.postDelayed(poll, POLLING_INTERVAL);
        }
    }

    private void report(ConfigDevResp result) {
        List<GwDevResp> newFound = new ArrayList<>();
        List<GwDevResp> cameOnline = new ArrayList<>();
        if (result.getSuccessDevices() != null) {
            for (GwDevResp dev : result.getSuccessDevices()) {
                // Set.add is false for an id seen before, so each device reaches onFind once.
                if (found.add(dev.getId())) {
                    newFound.add(dev);
                }
                // For example, if poll 1 returns A offline, onFind([A]) is called. If poll 2
                // returns A online, only onDevOnline(A) is called.
                if (dev.getIsOnline() && online.add(dev.getId())) {
                    cameOnline.add(dev);
                }
            }
        }
        List<ConfigErrorRespBean> newRefused = new ArrayList<>();
        if (result.getErrorDevices() != null) {
            for (ConfigErrorRespBean error : result.getErrorDevices()) {
                if (refused.add(error.getUuid())) {
                    newRefused.add(error);
                }
            }
        }
        // Listener order per answer: the new found list, then each device come online, then the
        // new refused list.
        if (!newFound.isEmpty()) {
            listener.onFind(newFound);
        }
        for (GwDevResp dev : cameOnline) {
            listener.onDevOnline(dev);
        }
        if (!newRefused.isEmpty()) {
            listener.onFindErrorList(newRefused);
        }
    }
}
