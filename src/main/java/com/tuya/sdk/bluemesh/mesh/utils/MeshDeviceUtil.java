/*
 * Classifies mesh device beans as main or dynamic gateways and checks or filters lists of them by
 * online state. The list helpers reuse the two single-device tests. getGwDeviceBySubOnline also
 * reads each device's cloud status from the shared mesh status manager, scoped by the given cached
 * device id.
 */
package com.tuya.sdk.bluemesh.mesh.utils;

import android.text.TextUtils;

import com.tuya.sdk.bluemesh.interior.TuyaBlueMeshStatusManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeshDeviceUtil {
    /**
     * True only when the bean's communication id equals its device id and its meta map holds a
     * "supportElection" value whose text parses as true. A missing key becomes the text "null",
     * which gives false.
     */
    public static boolean isMainGateway(DeviceBean deviceBean) {
        if (!TextUtils.equals(deviceBean.getCommunicationId(), deviceBean.getDevId())) {
            return false;
        }
        Map<String, Object> meta = deviceBean.getMeta();
        try {
            if (meta != null && Boolean.parseBoolean(String.valueOf(meta.get("supportElection")))) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isDynamicGateway(DeviceBean deviceBean) {
        boolean isDynamicGateway = false;
        try {
            String mainVenderId = ParseMeshUtils.getDeviceMainVenderId(deviceBean.getCategory());
            // A vendor id shorter than three characters throws inside charAt, and the catch turns
            // that into false.
            if (!TextUtils.isEmpty(mainVenderId)) {
                //动态网关的主厂商ID第三位为'3'
                isDynamicGateway = mainVenderId.charAt(2) == '3';
            }
        } catch (Exception ignored) {
        }
        return isDynamicGateway;
    }

    /**
     * The result is keyed by communication id, so two online beans sharing one id leave only the
     * later one in the map.
     */
    public static Map<String, DeviceBean> getGwDeviceBySubOnline(String cacheDevId, List<DeviceBean> subDevList) {
        Map<String, DeviceBean> meshDevIds = new HashMap<>();
        for (DeviceBean deviceBean : subDevList) {
            boolean meshSubDevOnline = TuyaBlueMeshStatusManager.getInstance().getMeshDeviceCloudStatus(cacheDevId, deviceBean.getDevId());
            // For a main gateway, its own cloud-online flag replaces the status manager's answer.
            if (isMainGateway(deviceBean)) {
                meshSubDevOnline = deviceBean.isCloudOnline();
            }
            if (meshSubDevOnline) {
                meshDevIds.put(deviceBean.getCommunicationId(), deviceBean);
            }
        }
        return meshDevIds;
    }

    /**
     * Returns true only when no bean is a main gateway and every bean is locally online. An empty
     * list returns true.
     */
    public static boolean isAllDeviceLocalOnlineOrMainGateway(List<DeviceBean> subDevList) {
        boolean isAllOnline = true;
        for (DeviceBean deviceBean : subDevList) {
            if (isMainGateway(deviceBean) || !deviceBean.getIsLocalOnline()) {
                isAllOnline = false;
                break;
            }
        }
        return isAllOnline;
    }

    /**
     * Stops at the first dynamic gateway; an empty list gives false.
     */
    public static boolean containsDynamicGateway(List<DeviceBean> deviceBeanList) {
        boolean containsDynamicGateway = false;
        for (DeviceBean deviceBean : deviceBeanList) {
            if (MeshDeviceUtil.isDynamicGateway(deviceBean)) {
                containsDynamicGateway = true;
                break;
            }
        }
        return containsDynamicGateway;
    }
}
