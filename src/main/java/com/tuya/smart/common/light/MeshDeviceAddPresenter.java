/*
 * Re-adds one BLE mesh device and tracks per-device outcomes in MAC lists inherited from
 * BaseBlueMeshPresenter, plus its own pendingMacs. The six-argument constructor seeds those
 * inherited lists from the caller. retryAddMeshDevice takes the device out of the failure lists,
 * marks it pending and starts an activator. The activator's callbacks move MACs between the lists
 * and report through resultSuccess and resultError codes. isFailedDevice and getRemainingDevices
 * then read the same lists to decide what the caller sees next.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.builder.TuyaBlueMeshActivatorBuilder;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MeshDeviceAddPresenter extends BaseBlueMeshPresenter {

    /**
     * MACs whose activation is still running; retryAddMeshDevice resets it to the one device being
     * retried, and each success or error callback removes its entry.
     */
    public Set<String> pendingMacs = new HashSet<>();

    public MeshDeviceAddPresenter(Context context, SafeHandler ah, ArrayList<SearchDeviceBean> searchDevices, ArrayList<DeviceBean> deviceBeans, ArrayList<String> failedMacs, ArrayList<String> retryMacs) {
        super(context, ah, searchDevices);
        // Clearing before addAll makes the inherited lists hold exactly the caller's entries, with
        // no leftovers or duplicates from earlier contents.
        this.deviceBeans.clear();
        this.failedMacs.clear();
        this.retryMacs.clear();
        this.deviceBeans.addAll(deviceBeans);
        this.failedMacs.addAll(failedMacs);
        this.retryMacs.addAll(retryMacs);
    }

    public MeshDeviceAddPresenter(Context context, SafeHandler ah, ArrayList<SearchDeviceBean> searchDevices) {
        super(context, ah, searchDevices);
    }

    /**
     * Only retryMacs is consulted, so a device that failed with a non-retryable code returns false
     * here even though it sits in failedMacs.
     */
    public boolean isFailedDevice(SearchDeviceBean bean) {
        for (String macAdress : retryMacs) {
            if (TextUtils.equals(macAdress, bean.getMacAdress())) {
                return true;
            }
        }
        return false;
    }

    public void retryAddMeshDevice(SearchDeviceBean searchDeviceBean, BlueMeshBean blueMeshBean) {
        String logMessage = "retryAddMeshDevice :" + blueMeshBean.getCode() + "  pw:" + blueMeshBean.getMeshId();
        ArrayList<SearchDeviceBean> list = new ArrayList<>();
        list.add(searchDeviceBean);
        // ArrayList.remove drops only the first matching MAC, so each list loses at most one entry
        // for this device.
        retryMacs.remove(searchDeviceBean.getMacAdress());
        failedMacs.remove(searchDeviceBean.getMacAdress());
        // After this, only the retried device counts as pending, which is the count
        // getRemainingDevices adds to its start index.
        pendingMacs.clear();
        pendingMacs.add(searchDeviceBean.getMacAdress());
        TuyaBlueMeshActivatorBuilder builder = new TuyaBlueMeshActivatorBuilder().setSearchDeviceBeans(list).setVersion("1.0")
                .setBlueMeshBean(blueMeshBean).setTimeOut(50).setTuyaBlueMeshActivatorListener(new ITuyaBlueMeshActivatorListener() {
                    @Override
                    public void onSuccess(String mac, DeviceBean subDevBean) {
                        String successMessage = "subDevBean onSuccess mac: " + mac + "   " + subDevBean.getName();
                        deviceBeans.add(subDevBean);
                        failedMacs.remove(mac);
                        pendingMacs.remove(mac);
                        resultSuccess(19, subDevBean.getDevId() + "|" + mac);
                    }

                    @Override
                    public void onError(String deviceId, String code, String error) {
                        // The id received here is stored in the MAC lists, so pendingMacs,
                        // failedMacs and retryMacs stay keyed the same way as in onSuccess.
                        pendingMacs.remove(deviceId);
                        // Code "103" stops the whole activator and reports error 23. Any other
                        // code with a non-empty id marks the device failed and reports 20.
                        if (code.equals("103")) {
                            failedMacs.add(deviceId);
                            activator.stopActivator();
                            resultError(23, code, error);
                        } else {
                            // An empty id cannot be matched to a device, so the error is dropped
                            // without recording or reporting anything.
                            if (TextUtils.isEmpty(deviceId)) {
                                return;
                            }
                            // These three codes also put the device into retryMacs, which makes
                            // isFailedDevice return true for it.
                            if (code.equals("20019") || code.equals("20011") || code.equals("20013")) {
                                retryMacs.add(deviceId);
                            }
                            failedMacs.add(deviceId);
                            resultSuccess(20, deviceId);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // startTime is reused to hold elapsed time: started at 1000 ms and
                        // finished at 4500 ms, it becomes 3500.
                        startTime = System.currentTimeMillis() - startTime;
                        resultSuccess(22, null);
                    }
                });
        startTime = System.currentTimeMillis();
        activator = TyActivatorDeviceCoreKit.pbbppqb.pppbppp().newActivator(builder);
        activator.startActivator();
    }

    public SearchDeviceBean findDeviceByMac(String mac) {
        for (SearchDeviceBean device : searchDevices) {
            if (TextUtils.equals(mac, device.getMacAdress())) {
                return device;
            }
        }
        return null;
    }

    public List<SearchDeviceBean> getRemainingDevices() {
        List<SearchDeviceBean> devices = new ArrayList<>();
        // Assumes handled devices come first in searchDevices. With 5 devices, 2 successes and 1
        // pending, the start index is 3 and items 3 and 4 are returned. A start index at or past
        // the size yields an empty list.
        int startIndex = getSuccessCount() + pendingMacs.size();
        for (int i = startIndex; i < searchDevices.size(); i++) {
            devices.add(searchDevices.get(i));
        }
        return devices;
    }
}
