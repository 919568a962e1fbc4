/*
 * Runs one BLE device session: it builds the connection settings, turns each outgoing command into
 * an X2Request queued through addXRequest, and dispatches each decoded incoming frame by its
 * command code. Incoming notifications flow from onFrameReceived through the PackReceiver and
 * onReceiveData into dealWithResponse. That method completes pending actions through the super*
 * callbacks, acknowledges device reports, or advances multi-step exchanges such as the OTA
 * transfer and the sub-packaged activation info. Every request carries a security flag and the key
 * derived for it from the shared securityRaw fields. Flags 1 and 2 serve the first info fetch and
 * pairing, 4 and 5 serve reconnects, and 5 serves most commands after pairing. The OTA replies
 * need otaV2DataModel from otaDevice, and sub-package sending needs sendDataToDeviceHelper from
 * sendActivatedInfo.
 */
package com.tuya.sdk.ble.core.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.connect.DpsSender;
import com.tuya.sdk.ble.core.connect.TuyaUUIDs;
import com.tuya.sdk.ble.core.packet.ISecretKey;
import com.tuya.sdk.ble.core.packet.PackReceiver;
import com.tuya.sdk.ble.core.packet.TuyaDataPacket;
import com.tuya.sdk.ble.core.packet.bean.DataTransferRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceNetStatusRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceStatusSendRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import com.tuya.sdk.ble.core.packet.bean.OTAOffsetRep;
import com.tuya.sdk.ble.core.packet.bean.OTAResultRep;
import com.tuya.sdk.ble.core.packet.bean.OTASendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAStartRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.Reps;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.SendDevActivateInfoRep;
import com.tuya.sdk.ble.core.packet.bean.SendWiFiInfoRep;
import com.tuya.sdk.ble.core.packet.bean.StatusDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.StatusTimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiConfigResultRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiDevInfoRep;
import com.tuya.sdk.ble.core.protocol.api.ActionOtaResponse;
import com.tuya.sdk.ble.core.protocol.entity.BleOtaParam;
import com.tuya.sdk.ble.core.protocol.entity.DevRequest;
import com.tuya.sdk.ble.core.protocol.entity.DeviceInfoRsp;
import com.tuya.sdk.ble.core.protocol.entity.InputParam;
import com.tuya.sdk.ble.core.protocol.entity.PairParam;
import com.tuya.sdk.ble.core.protocol.entity.PairRsp;
import com.tuya.sdk.ble.core.protocol.helper.SendDataToDeviceHelper;
import com.tuya.sdk.ble.core.protocol.ota.OtaV2DataModel;
import com.tuya.sdk.ble.core.sender.X2Request;
import com.tuya.sdk.ble.core.utils.ASCUtils;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.ble.core.utils.TimeZoneUtils;
import com.tuya.sdk.ble.service.api.ActionResponse;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.connect.ConnectBuilder;
import com.tuya.smart.android.ble.connect.ConnectOptions;
import com.tuya.smart.android.ble.connect.request.XRequest;
import com.tuya.smart.android.ble.connect.request.XResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Hands itself to its PackReceiver as that receiver's ISecretKey, so keys for incoming frames are
 * looked up through getSecretKey with the same flag-to-key mapping used for outgoing requests.
 */
public class P2SecurityProtocolDelegate extends AbsProtocolDelegate implements ISecretKey {
    /**
     * Log tag given to every DefaultXResponse created here, so fire-and-forget writes log under
     * one name.
     */
    public static final String TAG = "tyble_P2SecurityDelegate";
    /**
     * Parses raw notification bytes into a Ret; only non-null results reach onReceiveData.
     */
    public PackReceiver receiver = new PackReceiver(this);
    /**
     * Built anew by each sendActivatedInfo call and stays null before that; each next() call
     * yields the following sub-package, sized from the mtu passed in.
     */
    public SendDataToDeviceHelper sendDataToDeviceHelper;
    /**
     * Created by otaDevice and holding the firmware and transfer position; it must exist before
     * any reply with codes 12 to 16 is handled, since those branches call it directly.
     */
    public OtaV2DataModel otaV2DataModel;

    public P2SecurityProtocolDelegate(ConnectOpt connectOpt) {
        super(connectOpt);
    }

    @Override
    public ConnectBuilder assembleConnectBuilder() {
        // Writes go to the write service and characteristic, and frames arrive from the notify
        // service; this instance receives both notify frames and status changes, the connect
        // timeout is 40000 ms, and auto-connect follows the caller's option.
        return new ConnectBuilder.Builder().setAddress(mMac)
                .addCommunicationService(new ConnectOptions.TuyaUUID(TuyaUUIDs.TUYA_WRITE_SERVICE, TuyaUUIDs.TUYA_WRITE_CHARACTER_UUID))
                .addNotificationService(new ConnectOptions.TuyaUUID(TuyaUUIDs.TUYA_NOTIFY_SERVICE, TuyaUUIDs.TUYA_NOTIFY_CHARACTER_UUID))
                .setNotifyDelegate(this)
                .setTimeout(40000L)
                .setAutoConnect(mConnectOpt.autoConnect)
                .setStatusChangedListener(this)
                .build();
    }

    @Override
    public void onFrameReceived(UUID service, UUID character, byte[] value) {
        // A null result is dropped without any dispatch or acknowledgement.
        Ret ret = receiver.parseDataReceived(value);
        if (ret != null) {
            onReceiveData(ret);
        }
    }

    public void onReceiveData(Ret ret) {
        Reps reps = ret.reps;
        // A failed payload is replaced by a bare Reps, so every typed instanceof check in
        // dealWithResponse fails. For example, a failed DpsReportRep under code 32769 uploads
        // nothing but still sends a failure ack. This assumes ret.reps is never null.
        if (!reps.success()) {
            ret.reps = new Reps();
        }
        dealWithResponse(ret);
    }

    /**
     * Routes by command code. Most branches also check the payload type, so a code whose payload
     * has the wrong type or was blanked by onReceiveData is mostly ignored. The exceptions are the
     * failure acks for codes 32769 and 32771 and the ack for code 30.
     */
    private void dealWithResponse(Ret ret) {
        int code = ret.code;
        // Code 0 answers the empty request sent by fetchDeviceInfoRet.
        if (code == 0) {
            if (ret.reps instanceof DeviceInfoRep)
                superFetchDeviceInfoRetSuccess((DeviceInfoRep) ret.reps);
        } else if (code == 1) {
            // Code 1 answers pairDevice; only the bind status is carried into the PairRsp.
            if (ret.reps instanceof PairRep) {
                PairRep pairRep = (PairRep) ret.reps;
                PairRsp rsp = new PairRsp();
                rsp.bindStatus = pairRep.bindStatus;
                superPairDeviceSuccess(rsp);
            }
        } else if (code == 5) {
            // unbind response, nothing to do
        } else if (code == 6) {
            // reset response, nothing to do
        } else if (code == 2) {
            // dps send response, nothing to do
        } else if (code == 3) {
            // status query response, nothing to do
        } else if (code == 32769) {
            // A device data report is acknowledged with its own sn before the values are uploaded.
            // The time argument is 0 because this report form has no timestamp.
            if (ret.reps instanceof DpsReportRep) {
                replayDpsReportAck(32769, ret.sn, true);
                superUploadBleDps(((DpsReportRep) ret.reps).flag, 0, ((DpsReportRep) ret.reps).bleDpResponseBean);
            } else {
                replayDpsReportAck(32769, ret.sn, false);
            }
        } else if (code == 32771) {
            // Same as code 32769, but the report's dpTime is passed on instead of 0.
            if (ret.reps instanceof TimeDpsReportRep) {
                replayDpsReportAck(32771, ret.sn, true);
                superUploadBleDps(((TimeDpsReportRep) ret.reps).flag, ((TimeDpsReportRep) ret.reps).dpTime, ((TimeDpsReportRep) ret.reps).bleDpResponseBean);
            } else {
                replayDpsReportAck(32771, ret.sn, false);
            }
        } else if (code == 32772) {
            // Status reports echo rsnh, rshl and the flag back in the ack. Unlike codes 32769 and
            // 32771, no ack is sent when the payload has another type.
            if (ret.reps instanceof StatusDpsReportRep) {
                replayDpsStatusReportAck(32772, ret.sn, true, ((StatusDpsReportRep) ret.reps).rsnh, ((StatusDpsReportRep) ret.reps).rshl, ((StatusDpsReportRep) ret.reps).flag);
                superUploadBleDps(((StatusDpsReportRep) ret.reps).flag, 0, ((StatusDpsReportRep) ret.reps).bleDpResponseBean);
            }
        } else if (code == 32773) {
            if (ret.reps instanceof StatusTimeDpsReportRep) {
                replayDpsStatusReportAck(32773, ret.sn, true, ((StatusTimeDpsReportRep) ret.reps).rsnh, ((StatusTimeDpsReportRep) ret.reps).rshl, ((StatusTimeDpsReportRep) ret.reps).flag);
                superUploadBleDps(((StatusTimeDpsReportRep) ret.reps).flag, ((StatusTimeDpsReportRep) ret.reps).dpTime, ((StatusTimeDpsReportRep) ret.reps).bleDpResponseBean);
            }
        } else if (code == 32785) {
            // The device asks for the time. The listener gets a DevRequest with dr_code 0, and its
            // answer returns through onBusinessResult, which replies with the same sn.
            if (ret.reps instanceof Time1ReqRep) {
                if (onBleDeviceRequestListener != null) {
                    DevRequest request = new DevRequest(ret.sn, 0);
                    onBleDeviceRequestListener.onRequest(request);
                }
            }
        } else if (code == 32786) {
            // The second time request form uses dr_code 1, which onBusinessResult answers through
            // sendTimeToDevice.
            if (ret.reps instanceof Time2ReqRep) {
                if (onBleDeviceRequestListener != null) {
                    DevRequest request = new DevRequest(ret.sn, 1);
                    onBleDeviceRequestListener.onRequest(request);
                }
            }
        } else if (code == 12) {
            // OTA step one: the upgrade proceeds only when the device allows it and reports
            // otaVersion 3. The device's maxLimit is stored before the file info (code 13) goes
            // out; any other answer ends the OTA with an error.
            if (ret.reps instanceof OTAStartRep) {
                if (((OTAStartRep) ret.reps).allowUpdate && ((OTAStartRep) ret.reps).otaVersion == 3) {
                    otaV2DataModel.setMaximum(((OTAStartRep) ret.reps).maxLimit);
                    sendOTAInfo();
                } else
                    onOtaError(205214, "FUN_SENDER_OTA_START");
            }
        } else if (code == 13) {
            // State 0 accepts the file info. The model derives the index to start from out of this
            // reply, and that index is sent as code 14.
            if (ret.reps instanceof OTAFileRep) {
                if (((OTAFileRep) ret.reps).state == 0) {
                    int offsetIndex = otaV2DataModel.getFileAccessIndex((OTAFileRep) ret.reps);
                    sendOTAOffset(offsetIndex);
                } else
                    onOtaError(205214, "FUN_SENDER_OTA_FILE");
            }
        } else if (code == 14) {
            // The offset the device returns becomes the model's position before the first data
            // package is sent.
            if (ret.reps instanceof OTAOffsetRep) {
                otaV2DataModel.setOffsetIndex(((OTAOffsetRep) ret.reps).offset);
                sendOTAData();
            }
        } else if (code == 15) {
            // Each state-0 reply to a data package sends the next one, so the transfer advances
            // one package per device reply until sendOTAData finds none left.
            if (ret.reps instanceof OTASendRep) {
                if (((OTASendRep) ret.reps).state == 0) {
                    sendOTAData();
                } else {
                    onOtaError(205214, "FUN_SENDER_OTA_UPGRADE");
                }
            }
        } else if (code == 16) {
            // The final result reply ends the exchange started by requestOTA, using the type
            // stored in mBleOtaParam.
            if (ret.reps instanceof OTAResultRep) {
                if (((OTAResultRep) ret.reps).state == 0) {
                    onOtaSuccess(mBleOtaParam.type);
                } else {
                    onOtaError(205214, "TY_LOG_MSG_RESULT_FAIL");
                }
            }
        } else if (code == 35) {
            // Code 35 carries raw bytes from the device, the counterpart of publishTransferData.
            if (ret.reps instanceof DataTransferRep) {
                notifyDataTransferReport(((DataTransferRep) ret.reps).value);
            }
        } else if (code == 34) {
            // The Wi-Fi configuration result type is forwarded only when a multi-mode status
            // listener is set.
            if (ret.reps instanceof WiFiConfigResultRep) {
                int status = ((WiFiConfigResultRep) ret.reps).type;
                if (onMultiModeDevStatusListener != null) {
                    onMultiModeDevStatusListener.onActivatorStatusChanged(status);
                }
            }
        } else if (code == 33) {
            // Codes 33 and 28 both arrive as SendWiFiInfoRep; code 33 answers sendActivateInfo and
            // code 28 answers sendWifiInfo.
            if (ret.reps instanceof SendWiFiInfoRep) {
                boolean status = ((SendWiFiInfoRep) ret.reps).status;
                superSendActivateInfoSuccess(status);
            }
        } else if (code == 26) {
            // Code 26 answers fetchWifiDevInfoRet.
            if (ret.reps instanceof WiFiDevInfoRep) {
                superFetchWifiDevInfoRetSuccess((WiFiDevInfoRep) ret.reps);
            }
        } else if (code == 28) {
            if (ret.reps instanceof SendWiFiInfoRep) {
                boolean status = ((SendWiFiInfoRep) ret.reps).status;
                superSendWifiInfoSuccess(status);
            }
        } else if (code == 27) {
            // Status 0 finishes the activated-info transfer, status 1 asks for the next
            // sub-package, and statuses 2 and 3 fail with distinct codes. Any other value does
            // nothing, which leaves the delayed message 107 from sendActivatedInfoSubpackage
            // pending.
            if (ret.reps instanceof SendDevActivateInfoRep) {
                int status = ((SendDevActivateInfoRep) ret.reps).status;
                if (status == 0) {
                    superSendDeviceActivatedInfoRetSuccess();
                } else if (status == 1) {
                    // Sends the next sub-package and restarts the delayed message 107.
                    sendActivatedInfoSubpackage();
                } else if (status == 2) {
                    superSendDeviceActivatedInfoRetError(205226, "SEND_DEV_ACTIVATE_INFO_SUBCONTRACT_ERROR");
                } else if (status == 3) {
                    superSendDeviceActivatedInfoRetError(205227, "SEND_DEV_ACTIVATE_INFO_UNKNOWN_ERROR");
                }
            }
        } else if (code == 30) {
            // Success is read before dispatch so the ack below reports it. The ack is sent with
            // the device's sn whether or not the payload is a DeviceNetStatusRep.
            boolean success = ret.reps.success();
            if (ret.reps.success()) {
                if (ret.reps instanceof DeviceNetStatusRep) {
                    int status = ((DeviceNetStatusRep) ret.reps).status;
                    if (onBleDeviceRequestListener != null) {
                        // Network status reaches the listener as a DevRequest with dr_code 2 and
                        // the status as its input.
                        DevRequest request = new DevRequest(ret.sn, 2);
                        request.setInput(status);
                        onBleDeviceRequestListener.onRequest(request);
                    }
                }
            }
            replayNetStatusAck(ret.sn, success);
        }
    }

    @Override
    public void fetchDeviceInfoRet(InputParam param, ActionResponse<DeviceInfoRsp> ret) {
        // After super handles the call, an empty code 0 request is queued. Success is reported
        // only when the code 0 reply reaches dealWithResponse; this XResponse reports only a
        // failed send.
        super.fetchDeviceInfoRet(param, ret);
        int securityFlag;
        byte[] secretKey;
        byte[] iv;
        // A reconnect uses flag 4 with the login-key-derived key and no IV. A first connection
        // uses flag 1 with the cloud auth key, and its hex-decoded random serves as the IV.
        if (param.reconnect) {
            securityFlag = 4;
            iv = null;
            secretKey = getSecretKey4();
        } else {
            securityFlag = 1;
            iv = getSecretKey1Random();
            secretKey = getSecretKey1();
        }
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(0)
                .setInput(new byte[]{})
                .setInputLength(0)
                .setSecretKey(secretKey)
                .setIv(iv)
                .setSecurityFlag(securityFlag)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {}

                    @Override
                    public void onError(Exception e) {
                        // Only a write failure lands here; a missing reply is not handled in this
                        // class.
                        superFetchDeviceInfoRetError(205204, "FETCH_DEVICE_INFO_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void fetchWifiDevInfoRet(ActionResponse<WiFiDevInfo> response) {
        super.fetchWifiDevInfoRet(response);
        // Empty code 26 request under flag 2, the pairing-stage key; the reply is handled by the
        // code 26 branch.
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(26)
                .setInput(new byte[]{})
                .setInputLength(0)
                .setSecretKey(getSecretKey(2))
                .setSecurityFlag(2)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {}

                    @Override
                    public void onError(Exception e) {
                        superFetchWifiDeviceInfoRetError(205221, "BLE_SEND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void pairDevice(PairParam param, ActionResponse<PairRsp> ret) {
        // A reconnect pairs under flag 5 with the login key and srand; otherwise flag 2 uses the
        // auth-key-based key.
        super.pairDevice(param, ret);
        int securityFlag;
        byte[] secretKey;
        if (param.reconnect) {
            securityFlag = 5;
            secretKey = getSecretKey5();
        } else {
            securityFlag = 2;
            secretKey = getSecretKey2();
        }
        // The payload is the uuid bytes, then the login key, then devId, then zero padding up to
        // 22 devId bytes. For example, a 20-byte devId gets 2 pad bytes. devId must not exceed 22
        // bytes, or the padding array size goes negative and throws.
        byte[] authKey = ByteUtil.stringToByte(param.uuid);
        byte[] loginKey;
        byte[] devId;
        // With preConnect, fixed-length zero placeholders of 6 and 22 bytes stand in for the login
        // key and devId, so the padding below is 0 bytes long.
        if (param.preConnect) {
            loginKey = new byte[6];
            Arrays.fill(loginKey, (byte) 0);
            devId = new byte[22];
            Arrays.fill(devId, (byte) 0);
        } else {
            loginKey = ByteUtil.stringToByte(param.loginKey);
            devId = ByteUtil.stringToByte(param.devId);
        }
        // devId is zero-padded to 22 bytes
        byte[] devIdPad = new byte[22 - devId.length];
        Arrays.fill(devIdPad, (byte) 0);
        List<byte[]> bytes = new ArrayList<>();
        bytes.add(authKey);
        bytes.add(loginKey);
        bytes.add(devId);
        bytes.add(devIdPad);
        byte[] mergeBytes = ByteUtil.mergeByteList(bytes);
        // The bind status comes back as a code 1 reply, so the write itself is only logged.
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(1)
                .setInput(mergeBytes)
                .setInputLength(mergeBytes.length)
                .setSecretKey(secretKey)
                .setSecurityFlag(securityFlag)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    @Override
    public byte[] getSecretKey(int securityFlag) {
        // Flag 1 maps to key 1, 2 to key 2, 4 to key 4 and 5 to key 5; any other flag returns
        // null.
        if (securityFlag == 1) {
            return getSecretKey1();
        } else if (securityFlag == 2) {
            return getSecretKey2();
        } else if (securityFlag == 4) {
            return getSecretKey4();
        } else if (securityFlag == 5) {
            return getSecretKey5();
        }
        return null;
    }

    @Override
    public void onBusinessResult(DevRequest request, ActionResponse<Boolean> response) {
        // dr_code 0 and 1 are the two time requests built in dealWithResponse. The input must be a
        // Long millisecond timestamp, or nothing is sent and the device gets no answer.
        if (request.getDr_code() == 0) {
            if (request.getInput() instanceof Long) {
                long input = (long) request.getInput();
                sendTimestampToDevice(input, request.getReq_sn());
            }
        } else if (request.getDr_code() == 1) {
            if (request.getInput() instanceof Long) {
                long input = (long) request.getInput();
                sendTimeToDevice(input, request.getReq_sn());
            }
        }
    }

    @Override
    public void publishDps(DpsSender.Combine combine, ActionResponse<Boolean> response) {
        // Null lists or an empty id list fail at once with 205203, and nothing is written.
        if (combine.dpIdList == null || combine.dpTypeList == null || combine.valueList == null || combine.dpIdList.size() == 0) {
            if (response != null)
                response.onError(205203, "DPS_IS_INVALID");
            return;
        }
        // generateDpsData combines the parallel id, type and value lists into one payload.
        byte[] bytes = TuyaDataPacket.generateDpsData(combine.dpIdList, combine.dpTypeList, combine.valueList);
        // Success here means the write completed. The device's own code 2 reply is ignored by
        // dealWithResponse.
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(2)
                .setInput(bytes)
                .setInputLength(bytes.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (response != null)
                            response.onSuccess(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (response != null)
                            response.onError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void queryDps(DpsSender.QueryDp qp, ActionResponse<Boolean> response) {
        // A null id list is replaced on the caller's object, which turns the request into an empty
        // query.
        if (qp.dpIdList == null)
            qp.dpIdList = new ArrayList<>();
        List<Integer> dpIdList = qp.dpIdList;
        byte[] input = new byte[dpIdList.size()];
        // Each id becomes one byte: a null id is sent as 0, and ids above 255 are truncated by the
        // cast, so 257 goes out as 1.
        for (int i = 0; i < dpIdList.size(); i++) {
            input[i] = (byte) (dpIdList.get(i) == null ? 0 : dpIdList.get(i));
        }
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(3)
                .setInput(input)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (response != null)
                            response.onSuccess(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (response != null)
                            response.onError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void startDataChannel(String localKey, int channel, DataChannelListener listener) {
        // Not supported in this protocol; the listener is always told so when one is given.
        if (listener != null)
            listener.onFail(205201, "FUNCTION_NOT_SUPPORT");
    }

    @Override
    public void resetDevice(ActionResponse<Boolean> response) {
        // Code 6 with an empty payload under flag 5; the device's code 6 reply is ignored, so
        // success means the write was sent.
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(6)
                .setInput(new byte[]{})
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (response != null)
                            response.onSuccess(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (response != null)
                            response.onError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void unbindDevice(ActionResponse<Boolean> response) {
        // Code 5 with an empty payload under flag 5; as with reset, the reply is ignored and
        // success follows the write.
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(5)
                .setInput(new byte[]{})
                .setInputLength(0)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (response != null)
                            response.onSuccess(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (response != null)
                            response.onError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void syncDeviceAllDps(ActionResponse<String> response) {
        // Code 3 with no ids. The callback succeeds with an empty string once the write completes,
        // so no dp values are returned through it.
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(3)
                .setInput(new byte[]{})
                .setInputLength(0)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (response != null)
                            response.onSuccess("");
                    }

                    @Override
                    public void onError(Exception e) {
                        if (response != null)
                            response.onError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void publishTransferData(byte[] data, IResultCallback callback) {
        // Null or empty data fails at once with 205202. Error codes reach IResultCallback as
        // strings.
        if (data == null || data.length == 0) {
            if (callback != null)
                callback.onError(String.valueOf(205202), "PARAM_ERROR");
            return;
        }
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(35)
                .setInput(data)
                .setInputLength(data.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (callback != null)
                            callback.onSuccess();
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null)
                            callback.onError(String.valueOf(205200), "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    /**
     * The one-byte body is 0 for success and 1 for failure, and the report's sn is echoed as
     * ack_sn under the report's own code.
     */
    private void replayDpsReportAck(int code, int sn, boolean success) {
        byte[] inputs = new byte[]{success ? (byte) 0 : 1};
        addXRequest(new X2Request.Builder()
                .setAck_sn(sn).setCode(code)
                .setInput(inputs).setInputLength(inputs.length)
                .setSecretKey(getSecretKey(5)).setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    /**
     * Four bytes: the two rsn bytes from the report, the low byte of the flag, and the 0/1 status.
     */
    private void replayDpsStatusReportAck(int code, int sn, boolean success, byte rsnh, byte rshl, int flag) {
        byte[] inputs = new byte[]{rsnh, rshl, (byte) flag, success ? (byte) 0 : 1};
        addXRequest(new X2Request.Builder()
                .setAck_sn(sn).setCode(code)
                .setInput(inputs).setInputLength(inputs.length)
                .setSecretKey(getSecretKey(5)).setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    /**
     * Errors while sending this ack are swallowed; the device's request has already been passed to
     * the listener.
     */
    private void replayNetStatusAck(int sn, boolean success) {
        byte[] inputs = new byte[]{success ? (byte) 0 : 1};
        addXRequest(new X2Request.Builder()
                .setAck_sn(sn)
                .setCode(30)
                .setInput(inputs)
                .setInputLength(inputs.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {}

                    @Override
                    public void onError(Exception e) {
                    }
                })
                .builder());
    }

    /**
     * Payload: 13 ASCII digits of the millisecond timestamp followed by the two bytes that
     * int2twoBytes makes from the TimeZoneUtils value, 15 bytes in all. For example, 999 becomes
     * "0000000000999". The reply reuses the request's sn under code 32785.
     */
    private void sendTimestampToDevice(long timestamp, int sn) {
        String strV = String.valueOf(timestamp);
        StringBuilder strVBuilder = new StringBuilder(strV);
        // left-pad the millisecond timestamp to 13 digits
        for (int i = strV.length(); i < 13; i++) {
            strVBuilder.insert(0, "0");
        }
        byte[] sendTimeData = ByteUtil.mergeBytes(ASCUtils.stringToByte(strVBuilder.toString()), ByteUtil.int2twoBytes(TimeZoneUtils.getTimeZoneIntValueBy100Times()));
        addXRequest(new X2Request.Builder()
                .setAck_sn(sn)
                .setCode(32785)
                .setInput(sendTimeData)
                .setInputLength(sendTimeData.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG)).builder());
    }

    /**
     * Payload: seven calendar bytes plus the same two time-zone bytes, 9 bytes in all, sent under
     * code 32786 with the request's sn.
     */
    private void sendTimeToDevice(long timestamp, int sn) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // shift to UTC, then pack date, time and weekday
        calendar.add(Calendar.MILLISECOND, -TimeZone.getDefault().getOffset(timestamp));
        // Month gets +1 because Calendar months start at 0, and the weekday gets -1 so Sunday,
        // which Calendar numbers 1, is sent as 0. The year byte holds the year minus 2000.
        byte[] timeByte = new byte[]{
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) (calendar.get(Calendar.DAY_OF_MONTH)),
                (byte) (calendar.get(Calendar.HOUR_OF_DAY)),
                (byte) (calendar.get(Calendar.MINUTE)),
                (byte) (calendar.get(Calendar.SECOND)),
                (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1)};
        byte[] sendTimeData = ByteUtil.mergeBytes(timeByte, ByteUtil.int2twoBytes(TimeZoneUtils.getTimeZoneIntValueBy100Times()));
        addXRequest(new X2Request.Builder()
                .setAck_sn(sn)
                .setCode(32786)
                .setInput(sendTimeData)
                .setInputLength(sendTimeData.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG)).builder());
    }

    /**
     * Hex-decodes the cloud auth key; an empty or null key yields an empty array rather than null.
     */
    private byte[] getSecretKey1() {
        if (!TextUtils.isEmpty(securityRaw.cloudAuthKey)) {
            return ByteUtil.hexStringToBytes(securityRaw.cloudAuthKey);
        }
        return new byte[]{};
    }


    /**
     * Hex-decoded random paired with key 1; used as the IV for flag 1.
     */
    private byte[] getSecretKey1Random() {
        if (!TextUtils.isEmpty(securityRaw.cloudAuthKeyRandom)) {
            return ByteUtil.hexStringToBytes(securityRaw.cloudAuthKeyRandom);
        }
        return new byte[]{};
    }

    /**
     * Needs both srand and authKey, or it returns an empty array. The base key is key 1 when
     * newAuthKey is set, otherwise getSecurityKey over the authKey string's bytes in the platform
     * charset. The result is getSecurityKey over that base followed by srand.
     */
    private byte[] getSecretKey2() {
        if (securityRaw.srand != null && securityRaw.authKey != null) {
            byte[] key;
            if (securityRaw.newAuthKey) {
                key = getSecretKey1();
            } else {
                key = TuyaDataPacket.getSecurityKey(securityRaw.authKey.getBytes());
            }
            return TuyaDataPacket.getSecurityKey(ByteUtil.mergeBytes(key, securityRaw.srand));
        }
        return new byte[]{};
    }

    /**
     * Derived from the login key alone, so it is available on reconnect before any srand is known.
     */
    private byte[] getSecretKey4() {
        if (TextUtils.isEmpty(securityRaw.loginKey)) {
            return new byte[]{};
        }
        return TuyaDataPacket.getSecurityKey(ByteUtil.stringToByte(securityRaw.loginKey));
    }

    /**
     * Empty until both the login key and srand are set, and flag 5 requests use it.
     */
    private byte[] getSecretKey5() {
        if (!TextUtils.isEmpty(securityRaw.loginKey) && securityRaw.srand != null) {
            return TuyaDataPacket.getSecurityKey(ByteUtil.mergeBytes(ByteUtil.stringToByte(securityRaw.loginKey), securityRaw.srand));
        }
        return new byte[]{};
    }

    private void sendOTAInfo() {
        // Code 13 sends the firmware file info built by the model for mBleOtaParam.productId; the
        // reply continues at the code 13 branch.
        byte[] dataBytes = otaV2DataModel.packageFileInfo(mBleOtaParam.productId);
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(13)
                .setInput(dataBytes)
                .setInputLength(dataBytes.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    public void requestOTA() {
        // A single byte holding the OTA type starts the exchange as code 12; otaV2DataModel must
        // already exist, since the reply uses it.
        byte[] input = new byte[]{(byte) mBleOtaParam.type};
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(12)
                .setInput(input)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5).setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    private void sendOTAOffset(int index) {
        // The body is the model's type byte followed by the bytes intToByteArray makes from the
        // index.
        byte[] inputs = ByteUtil.intToByteArray(index);
        byte[] mergeBytes = ByteUtil.mergeBytes(new byte[]{(byte) otaV2DataModel.getType()}, inputs);
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(14)
                .setInput(mergeBytes)
                .setInputLength(mergeBytes.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    private void sendOTAData() {
        // Progress is reported before every package and once more before the final result request.
        onOtaPercentUpdate(otaV2DataModel.getUpgradePercent());
        byte[] inputs = otaV2DataModel.getRequestPackageData();
        if (inputs != null) {
            XRequest request = new X2Request.Builder()
                    .setAck_sn(0).setCode(15)
                    .setInput(inputs).setInputLength(inputs.length)
                    .setSecretKey(getSecretKey(5)).setSecurityFlag(5)
                    .setXResponse(new DefaultXResponse(TAG))
                    .builder();
            // Packages are written without a BLE write response; pacing comes from the device's
            // code 15 replies.
            request.setWriteNoRsp(true);
            addXRequest(request);
        } else {
            // no more packages left: ask the device for the upgrade result
            byte[] data = new byte[]{(byte) otaV2DataModel.getType()};
            addXRequest(new X2Request.Builder()
                    .setAck_sn(0)
                    .setCode(16)
                    .setInput(data)
                    .setInputLength(data.length)
                    .setSecretKey(getSecretKey(5))
                    .setSecurityFlag(5)
                    .setXResponse(new DefaultXResponse(TAG))
                    .builder());
        }
    }

    @Override
    public void otaDevice(BleOtaParam bleOtaParam, ActionOtaResponse response) {
        // Relies on super having stored mBleOtaParam, whose type is used here, while version and
        // firmware come from the argument. Each call replaces the model, restarting any transfer
        // in progress.
        super.otaDevice(bleOtaParam, response);
        otaV2DataModel = new OtaV2DataModel(mBleOtaParam.type, bleOtaParam.version, bleOtaParam.firmwareData);
        requestOTA();
    }

    @Override
    public boolean needCloudAuthKey() {
        // Keys 1 and 2 are built from the cloud auth key, so this protocol needs it.
        return true;
    }

    @Override
    public void sendWifiInfo(Map<String, String> map, ActionResponse<Boolean> response) {
        super.sendWifiInfo(map, response);
        // The map is serialised to JSON and followed by one zero byte as a terminator; the result
        // arrives as a code 28 reply.
        byte[] mergeBytes = ByteUtil.mergeBytes(ByteUtil.stringToByte(JSON.toJSONString(map)), new byte[]{0});
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(28)
                .setInput(mergeBytes)
                .setInputLength(mergeBytes.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superSendWifiInfoError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void sendActivateInfo(Map<String, String> map, ActionResponse<Boolean> response) {
        super.sendActivateInfo(map, response);
        // Same JSON-plus-zero body as sendWifiInfo, but sent as code 33 under the pairing-stage
        // flag 2; the result arrives as a code 33 reply.
        byte[] activeBytes = ByteUtil.mergeBytes(ByteUtil.stringToByte(JSON.toJSONString(map)), new byte[]{0});
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(33)
                .setInput(activeBytes)
                .setInputLength(activeBytes.length)
                .setSecretKey(getSecretKey(2))
                .setSecurityFlag(2)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superSendActivateInfoError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void sendReceiveAck(boolean useSecurityKey) {
        // Code 34 with a single zero byte. The flag and the key follow useSecurityKey together, so
        // both always match, and send errors are ignored.
        byte[] data = new byte[]{0};
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(34)
                .setInput(data)
                .setInputLength(data.length)
                .setSecretKey(getSecretKey(useSecurityKey ? 5 : 2))
                .setSecurityFlag(useSecurityKey ? 5 : 2)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                    }
                })
                .builder());
    }

    @Override
    public void sendActivatedInfo(Map<String, Object> map, int mtu, ActionResponse<Boolean> response) {
        super.sendActivatedInfo(map, mtu, response);
        // The helper splits the map into sub-packages no larger than mtu. The first package goes
        // out at once, and each later one is sent when the device replies to code 27 with status
        // 1.
        sendDataToDeviceHelper = new SendDataToDeviceHelper.Builder().packetMaxSize(mtu).param(map).build();
        sendActivatedInfoSubpackage();
    }

    public void sendActivatedInfoSubpackage() {
        // restart the timeout for the next sub-package
        mHandler.removeMessages(107);
        mHandler.sendEmptyMessageDelayed(107, 10000L);
        // Requires the helper from sendActivatedInfo, since a null helper would fail here.
        byte[] activeBytes = sendDataToDeviceHelper.next();
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(27)
                .setInput(activeBytes)
                .setInputLength(activeBytes.length)
                .setSecretKey(getSecretKey(2))
                .setSecurityFlag(2)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superSendDeviceActivatedInfoRetError(205221, "BLE_SEND_ERROR");
                    }
                })
                .builder());
    }
}
