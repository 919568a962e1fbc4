/*
 * Asks the home list business for one home's secondary detail and keeps the result for a composing
 * request to read. On failure no error is kept; the result stays null, and the code instead calls
 * local loaders for product references, device business properties and standard product
 * configurations, discarding their return values. Both paths count the shared latch down in a
 * finally block, so the waiting request is released either way.
 */
package com.tuya.sdk.home.model.compose;

import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.cache.TuyaHomePatchCacheManager;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

public class SecondaryHomeDetailInfoRequest extends BasePartRequest implements Runnable,
        Supplier<TuyaSecondaryListDataBean> {
    public static final String TAG = "SecondaryHomeDetailInfoRequest";

    public final long mHomeId;
    public HomeListBusiness mBusiness;
    /**
     * Volatile because the callback thread writes it and the composing thread reads it after the
     * latch wait.
     */
    @Nullable
    public volatile TuyaSecondaryListDataBean mResult;

    public SecondaryHomeDetailInfoRequest(HomeListBusiness business, long homeId) {
        mBusiness = business;
        mHomeId = homeId;
    }

    private void loadDeviceBizPropListFromLocal() {
        TuyaHomePatchCacheManager.getInstance().getDeviceBizPropBeanListFromLocal(mHomeId);
    }

    private void loadProductRefListFromLocal() {
        // The device plugin may not be registered, in which case this step is skipped; the same
        // check guards the standard configurations step.
        ITuyaDevicePlugin tuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (tuyaDevicePlugin != null) {
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().getAllProductRefListFromLocal();
        }
    }

    private void loadStandardProductConfigsFromLocal() {
        ITuyaDevicePlugin tuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (tuyaDevicePlugin != null) {
            tuyaDevicePlugin.getTuyaSmartDeviceInstance().getAllStandardProductConfigsFromLocal();
        }
    }

    @Override
    public void run() {
        mBusiness.getSecondaryHomeDetail(mHomeId, new TuyaGetHomeListCallback<TuyaSecondaryListDataBean>() {
            @Override
            public void onFailure(String s, String s1) {
                try {
                    String message = String.format("getSecondaryHomeDetail error. errCode: %s, errMsg: %s", s, s1);
                    // If one loader throws, the loaders after it are skipped, but the finally
                    // block still counts the latch down.
                    loadProductRefListFromLocal();
                    loadDeviceBizPropListFromLocal();
                    loadStandardProductConfigsFromLocal();
                } catch (Throwable t) {
                    t.getMessage();
                } finally {
                    resultOk();
                }
            }

            @Override
            public void onSuccess(TuyaSecondaryListDataBean tuyaSecondaryListDataBean) {
                try {
                    // The result is set before the count-down, so it is visible once the latch
                    // wait returns.
                    mResult = tuyaSecondaryListDataBean;
                } catch (Throwable t) {
                    t.getMessage();
                } finally {
                    resultOk();
                }
            }
        });
    }

    @Nullable
    @Override
    public TuyaSecondaryListDataBean get() {
        return mResult;
    }

}
