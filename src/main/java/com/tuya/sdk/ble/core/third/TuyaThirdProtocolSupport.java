/*
 * Keeps one process-wide list of ITuyaThirdProtocolDelegate objects, reached through getInstance,
 * and passes dp updates and delegate removal on to ThirdProtocolProxyManager. The list is a
 * CopyOnWriteArrayList, so the live list that getProtocolDelegateList returns can be iterated
 * while delegates are added or removed.
 */
package com.tuya.sdk.ble.core.third;

import com.tuya.sdk.ble.core.protocol.TuyaConnectService;
import com.tuya.smart.android.ble.ITuyaThirdProtocolDelegate;
import com.tuya.smart.android.ble.ITuyaThirdProtocolSupport;
import com.tuya.smart.android.ble.bean.ThirdDpsUpdate;
import com.tuya.smart.android.ble.connect.api.ITuyaBleService;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对外暴露定制化第三方接口支持类
 */
public class TuyaThirdProtocolSupport implements ITuyaThirdProtocolSupport {

    public CopyOnWriteArrayList<ITuyaThirdProtocolDelegate> arrayList = new CopyOnWriteArrayList<>();

    public static ITuyaThirdProtocolSupport getInstance() {
        return InnerHolder.support;
    }

    private TuyaThirdProtocolSupport() {

    }

    /**
     * The JVM builds support only when InnerHolder is first touched, on the first getInstance
     * call, which gives one lazily created instance without explicit locking.
     */
    public static final class InnerHolder {
        public static final TuyaThirdProtocolSupport support = new TuyaThirdProtocolSupport();
    }

    /**
     * Adds the delegate only if an equal one is not already listed, so repeated registration
     * leaves a single entry.
     */
    public void addProtocolDelete(ITuyaThirdProtocolDelegate delegate) {
        if (!arrayList.contains(delegate)) {
            arrayList.add(delegate);
        }
    }

    public List<ITuyaThirdProtocolDelegate> getProtocolDelegateList() {
        return arrayList;
    }

    public ITuyaBleService getTuyaBleService() {
        return TuyaConnectService.getService();
    }

    @Override
    public void removeProtocolDelete(ITuyaThirdProtocolDelegate delegate) {
        // Removal covers both this list and the registration held by ThirdProtocolProxyManager.
        arrayList.remove(delegate);
        ThirdProtocolProxyManager.getInstance().removeProtocolDelegate(delegate);
    }

    /**
     * 下发dp 指令
     */
    public void updateDps(final String macAddress, final ThirdDpsUpdate dpsUpdate, final IResultCallback callback) {
        ThirdProtocolProxyManager.getInstance().updateDps(macAddress, dpsUpdate, callback);
    }
}
