package com.tuya.smart.activator.core.api;

import com.tuya.smart.activator.core.api.callback.ILoopResultCallBack;
import com.tuya.smart.activator.relation.api.callback.IDataCallBack;

import java.util.List;

/**
 * The pairing entry of the app: the activation manager, the searches, the pairing token and the
 * polling of what was bound with it.
 */
public interface ITyActivator {
    ITyActiveManager getActiveManager();

    void activateByTokens(List<String> tokens, List<String> devIds);

    ITyLocalNetworkSearchManager getLocalNetworkSearchManager();

    ITyLightningSearchManager getLightningSearchManager();

    void fetchToken(IDataCallBack<String> callBack);

    void pollResult(String token, ILoopResultCallBack callBack);

    void activateDevice(String devId);
}
