/*
 * Wraps the cloud API calls used around BLE devices: each method builds an ApiParams with an API
 * name and version 1.0, adds its values as post data and sends it with asyncRequest, naming the
 * class the answer is read as for the listener. Pairing goes from the auth key by uuid, through
 * registration, whose result type carries a devId, to activation by devId. The firmware, weather,
 * batch dp and certificate calls identify a device by devId or uuid. getTime is the only call that
 * does not set the session flag.
 */
package com.tuya.sdk.ble.core.business;

import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.connect.bean.SecurityRandomEncrypt;
import com.tuya.sdk.ble.core.connect.bean.SecurityServerCert;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.network.Business;

/**
 * The cloud calls of BLE pairing, firmware, dps and device requests.
 */
public class BLEBusiness extends Business {

    /**
     * The cloud key of a device to pair, by its uuid.
     */
    public void getAuthKeyByUUID(String uuid, ResultListener<AuthKeyBean> listener) {
        // The request carries only the uuid; the answer is read as AuthKeyBean.
        ApiParams params = new ApiParams("tuya.m.device.ble.authkey.get", "1.0");
        params.setSessionRequire(true);
        params.putPostData("uuid", uuid);
        asyncRequest(params, AuthKeyBean.class, listener);
    }

    /**
     * Registers a device in the cloud, which gives its devId.
     */
    public void bleRegister(boolean newAuthKey, String uuid, String authKey, String productId, String mac, ResultListener<BLERegisterBean> listener) {
        // mac and productId travel with the uuid and authKey; productId goes under the key
        // productKey, as it does in bleActive.
        ApiParams params = new ApiParams("tuya.m.device.ble.register", "1.0");
        params.setSessionRequire(true);
        params.putPostData("uuid", uuid);
        params.putPostData("authKey", authKey);
        params.putPostData("newAuthKey", newAuthKey);
        params.putPostData("productKey", productId);
        params.putPostData("mac", mac);
        asyncRequest(params, BLERegisterBean.class, listener);
    }

    /**
     * Activates a registered device in the current home; the cloud gives its localKey.
     */
    public void bleActive(boolean newAuthKey, String devId, String authKey, String productId, String pv, String dv, String mv,
                          boolean isShare, boolean needBeaconKey, ResultListener<BLEActiveBean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.ble.active", "1.0");
        params.setSessionRequire(true);
        // The home id is read from the shared TuyaBleManager at call time, so the request names
        // whichever home is current when the call is made.
        params.setGid(TuyaBleManager.INSTANCE.getHomeId());
        params.putPostData("devId", devId);
        params.putPostData("authKey", authKey);
        params.putPostData("newAuthKey", newAuthKey);
        params.putPostData("productKey", productId);
        params.putPostData("pv", pv);
        params.putPostData("dv", dv);
        params.putPostData("mv", mv);
        params.putPostData("isShare", isShare);
        params.putPostData("needBeaconKey", needBeaconKey);
        // The phone's time zone comes from TyCommonUtil, not from a parameter.
        params.putPostData("timeZone", TyCommonUtil.getTimeZone());
        asyncRequest(params, BLEActiveBean.class, listener);
    }

    public void uploadDeviceMetaData(String devId, String metaJson, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.meta.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        // meta must already be JSON text; this method sends the string as is.
        params.putPostData("meta", metaJson);
        asyncRequest(params, Boolean.class, listener);
    }

    public void firmwareUpgradeInfoUpdate(String devId, String dv, String pv, String mv, ResultListener<Boolean> listener) {
        // Sends all three version strings together, while firmwareUpgradePerInfoUpdate reports a
        // single version with its type.
        ApiParams params = new ApiParams("tuya.m.device.firmware.info.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        params.putPostData("dv", dv);
        params.putPostData("pv", pv);
        params.putPostData("mv", mv);
        asyncRequest(params, Boolean.class, listener);
    }

    public void firmwareUpgradePerInfoUpdate(String devId, int type, String version, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.firmware.version.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        params.putPostData("type", type);
        params.putPostData("version", version);
        asyncRequest(params, Boolean.class, listener);
    }

    public void firmwareUpgradeAllInfoUpdate(String devId, String otaChannelList, String pv, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.firmware.channels.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        // otaChannelList is sent as a single string under the key otaChannels.
        params.putPostData("otaChannels", otaChannelList);
        params.putPostData("pv", pv);
        asyncRequest(params, Boolean.class, listener);
    }

    public void firmwareUpgradeStatusUpdate(String devId, int channel, int status, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.upgrade.status.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        // The channel argument goes under the key type, the same key firmwareUpgradePerInfoUpdate
        // uses.
        params.putPostData("type", channel);
        params.putPostData("upgradeStatus", status);
        asyncRequest(params, Boolean.class, listener);
    }

    public void firmwareUpgradeStatusPercent(String devId, int channel, int percent, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.upgrade.percent.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        params.putPostData("type", channel);
        // Same keys as the status update, with percent in place of upgradeStatus.
        params.putPostData("percent", percent);
        asyncRequest(params, Boolean.class, listener);
    }

    /**
     * The cloud's time, in ms.
     */
    public void getTime(ResultListener<Long> listener) {
        // No session flag and no post data: the request holds only the API name and version.
        asyncRequest(new ApiParams("tuya.p.time.get", "1.0"), Long.class, listener);
    }

    public void getCurrentLocationWeathers(String devId, String weatherKeys, ResultListener<String> listener) {
        weathers("tuya.m.device.weather.get", devId, weatherKeys, listener);
    }

    public void getActivatorLocationWeathers(String devId, String weatherKeys, ResultListener<String> listener) {
        weathers("tuya.m.device.weather.activator.get", devId, weatherKeys, listener);
    }

    /**
     * Shared by both weather calls, which differ only in the API name; weatherKeys goes under
     * codes, and the answer is read as a raw String.
     */
    private void weathers(String api, String devId, String weatherKeys, ResultListener<String> listener) {
        ApiParams params = new ApiParams(api, "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        params.putPostData("codes", weatherKeys);
        asyncRequest(params, String.class, listener);
    }

    /**
     * Dps a device stored while it had no link, as a JSON list of {dpsTime, dps}.
     */
    public void bleBatchDpsReport(String devId, String gwId, String batchDps, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.dp.batch.report", "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        params.putPostData("gwId", gwId);
        // batchDps must already be a JSON string; gwId is sent alongside devId under its own key.
        params.putPostData("dps", batchDps);
        asyncRequest(params, Boolean.class, listener);
    }

    public void fetchServerSecurityCert(ResultListener<SecurityServerCert> listener) {
        ApiParams params = new ApiParams("tuya.m.device.ble.cert.get", "1.0");
        params.setSessionRequire(true);
        // Sends no values besides the session flag; the answer is read as SecurityServerCert.
        asyncRequest(params, SecurityServerCert.class, listener);
    }

    public void encryptRandomByServerCert(String random, ResultListener<SecurityRandomEncrypt> listener) {
        ApiParams params = new ApiParams("tuya.m.device.ble.random.sign", "1.0");
        params.setSessionRequire(true);
        // Sends only the random string; the answer is read as SecurityRandomEncrypt.
        params.putPostData("random", random);
        asyncRequest(params, SecurityRandomEncrypt.class, listener);
    }

    public void validateDeviceCertByServer(String sign, String uuid, ResultListener<String> listener) {
        ApiParams params = new ApiParams("tuya.m.device.ble.cert.validate", "1.0");
        params.setSessionRequire(true);
        // The answer to this check is read as a String, while validateDeviceCertCorrectByServer
        // reads a Boolean.
        params.putPostData("sign", sign);
        params.putPostData("uuid", uuid);
        asyncRequest(params, String.class, listener);
    }

    public void validateDeviceCertCorrectByServer(String uuid, String random, String sign, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.ble.sign.validate", "1.0");
        params.setSessionRequire(true);
        params.putPostData("uuid", uuid);
        // Sends the uuid with the random and sign strings in one request; the answer is read as
        // Boolean.
        params.putPostData("random", random);
        params.putPostData("sign", sign);
        asyncRequest(params, Boolean.class, listener);
    }
}
