/*
 * Runs the protocol for one secured BLE device connection. It opens the link on fixed write and
 * notify characteristics and sends each command with a secret key and security flag chosen by
 * connection state. Incoming frames go from onFrameReceived through PackReceiver into
 * dealWithResponse, which branches on the command code. Those branches advance several multi-step
 * exchanges: the cloud-backed identity check after device info, OTA, bulk data upload, and
 * subpackaged activation and IoT transfers. The keys come from securityRaw, which the code-0
 * device-info reply fills, so keys 2 and 5 stay empty until that reply arrives. Handler messages
 * 100, 103, 107 and 110 are re-posted 10 s ahead as each exchange moves on.
 */
package com.tuya.sdk.ble.core.protocol;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.BusinessLog;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.channel.DpDataParser;
import com.tuya.sdk.ble.core.channel.V4ChannelDataCache;
import com.tuya.sdk.ble.core.connect.DpsSender;
import com.tuya.sdk.ble.core.connect.TuyaUUIDs;
import com.tuya.sdk.ble.core.connect.bean.SecurityRandomEncrypt;
import com.tuya.sdk.ble.core.connect.bean.SecurityServerCert;
import com.tuya.sdk.ble.core.packet.ISecretKey;
import com.tuya.sdk.ble.core.packet.PackReceiver;
import com.tuya.sdk.ble.core.packet.TuyaDataPacket;
import com.tuya.sdk.ble.core.packet.bean.BigDataClearRep;
import com.tuya.sdk.ble.core.packet.bean.BigDataSummaryRep;
import com.tuya.sdk.ble.core.packet.bean.BulkDataRep;
import com.tuya.sdk.ble.core.packet.bean.BulkDataSummaryRep;
import com.tuya.sdk.ble.core.packet.bean.DataTransferRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceNetStatusRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.IOTDataGetRep;
import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import com.tuya.sdk.ble.core.packet.bean.OTAOffsetRep;
import com.tuya.sdk.ble.core.packet.bean.OTAResultRep;
import com.tuya.sdk.ble.core.packet.bean.OTASendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAStartRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.Reps;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth1Rep;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth2Rep;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth3Rep;
import com.tuya.sdk.ble.core.packet.bean.SendDevActivateInfoRep;
import com.tuya.sdk.ble.core.packet.bean.SendIOTDataRep;
import com.tuya.sdk.ble.core.packet.bean.SendWiFiInfoRep;
import com.tuya.sdk.ble.core.packet.bean.SimpleRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.packet.bean.WeatherGetRep;
import com.tuya.sdk.ble.core.packet.bean.WeatherOfSpecifiedLocation;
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
import com.tuya.sdk.blelib.utils.StringUtils;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.DevIotDataBean;
import com.tuya.smart.android.ble.connect.ConnectBuilder;
import com.tuya.smart.android.ble.connect.ConnectOptions;
import com.tuya.smart.android.ble.connect.request.XRequest;
import com.tuya.smart.android.ble.connect.request.XResponse;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the ISecretKey for its own PackReceiver, mapping key types 1, 2, 4 and 5 to derived
 * keys; any other type yields null.
 */
public class P4SecurityProtocolDelegate extends AbsProtocolDelegate implements ISecretKey {

    public static final String TAG = "tyble_P4SecurityProtocolDelegate";
    /**
     * Sent as the beacon-key length byte during pairing, and also the size that a shorter beacon
     * key is zero-padded to.
     */
    public static final int BEACON_KEY_LEN = 16;
    /**
     * MTU requested when the connection is built; each request is later sent with the current
     * mGattMTU, which addXRequest sets.
     */
    public static final int MAX_MTU = 246;
    /**
     * Chunker for IoT data, created by startIotDataTransfer and advanced on each status-1 reply to
     * command 32794, so it must be set before sendIOTDataSubpackage runs.
     */
    public SendDataToDeviceHelper mSendIOTDataToDeviceHelper;
    /**
     * Built anew on each otaDevice call and shared by every OTA step for the offset, the package
     * maximum and the upgrade percentage.
     */
    public OtaV2DataModel otaV2DataModel;
    /**
     * Chunker for activation info, created by sendActivatedInfo and advanced on each status-1
     * reply to command 27.
     */
    public SendDataToDeviceHelper sendDataToDeviceHelper;
    public BLEBusiness mBusiness;
    /**
     * Device info from the last code-0 reply, kept while the identity check runs, handed to the
     * success callback in step 4 and then cleared; saveBatchData also takes its devId from here.
     */
    public DeviceInfoRep tempDeviceInfoRep;
    /**
     * Random hex the cloud returned in step 3; it is passed to step 4 and cleared as soon as step
     * 4 has been started.
     */
    public String serverRandom;
    /**
     * Copied from InputParam on each fetchDeviceInfoRet; picks keys 1 and 2 with flags 1 and 2 on
     * a first connect, keys 4 and 5 with flags 4 and 5 on reconnect, and decides which auth path
     * the code-0 reply takes.
     */
    public boolean reconnect = false;

    /**
     * Sequence number for outgoing dp commands; it is incremented before each publishDps, so the
     * first send after a successful bind, which resets it to 0, uses 1.
     */
    public int dpsSn = 0;

    /**
     * Allows only one bulk data channel at a time; startDataChannel sets it, and success, error or
     * stopDataChannel clear it.
     */
    public AtomicBoolean mIsDataChannelRunning = new AtomicBoolean(false);

    /**
     * Turns notified bytes into Ret objects; it receives this delegate as its ISecretKey.
     */
    public PackReceiver receiver;
    /**
     * Holds the bulk-transfer state for this device: summaries, received bytes, CRCs and upload
     * flags. The MAC is set here, and the devId when a channel starts.
     */
    public V4ChannelDataCache mDataCache;


    public P4SecurityProtocolDelegate(ConnectOpt connectOpt) {
        super(connectOpt);
        this.receiver = new PackReceiver(this);
        this.mBusiness = new BLEBusiness();
        this.mDataCache = new V4ChannelDataCache();
        this.mDataCache.setMac(connectOpt.mAddress);
    }

    /**
     * Step 0 of the first-connect identity check fetches the server certificate from the cloud and
     * passes it to step 1; a cloud failure ends device-info fetching with 205206.
     */
    private void authIdentityAfterDeviceInfo() {
        mBusiness.fetchServerSecurityCert(new Business.ResultListener<SecurityServerCert>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SecurityServerCert bizResult, String apiName) {
                superFetchDeviceInfoRetError(205206, "AUTH_STEP1_SERVER_ERROR");
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SecurityServerCert bizResult, String apiName) {
                step1SendServerCert(false, bizResult);
            }
        });
    }

    /**
     * Sends command 10 with {0, type}; the device's code-10 reply then drops the local cache for
     * the summary CRC.
     */
    private void clearBigData(int type) {
        sendEmptyParamToDevice(type, 10);
    }

    /**
     * Checks the reassembled bulk bytes against the CRC32 saved from the big data summary. On a
     * match it parses them into batches of dps. Non-empty batches go to the cloud, while a null or
     * empty parse clears the device copy and ends the channel as a success. A mismatch ends the
     * channel with 205109 and leaves the device data in place.
     */
    private void dealWithBigData(int type) {
        byte[] data = mDataCache.getTransmittedBulkData();

        long crc32 = ByteUtil.crc32(data);
        if (crc32 == mDataCache.getBigDataSummaryCRC32()) {
            DataParseBean dataParseBean = DpDataParser.parseBigDataV4(mDataCache.getDevId(), mDataCache.getMac(), data);
            if (dataParseBean != null && dataParseBean.batchDps != null && dataParseBean.batchDps.size() > 0) {
                uploadBigDataToServer(type, mDataCache.getDevId(), dataParseBean.batchDps);

            } else {
                clearBigData(type);
                onDataChannelSuccess();
            }
        } else {
            onDataChannelError(205109, "CRC_CHECK_ERROR");
        }
    }


    /**
     * Dispatches one parsed frame by command code. Codes 0 and 21 to 23 drive device info and the
     * identity check, 12 to 16 OTA, 7 to 10 bulk data, and the rest single replies or device
     * requests. For most codes a reps of another type is ignored. Codes 7, 8 and 9 report a
     * channel error instead, and 32789, 32791 and 32793 answer the device with {1}.
     */
    private void dealWithResponse(Ret ret) {
        int code = ret.code;
        if (code == 0) {
            if (ret.reps instanceof DeviceInfoRep) {
                DeviceInfoRep responses = (DeviceInfoRep) ret.reps;
                // These three values feed getSecretKey2 and getSecretKey5, so they are stored
                // before any auth step is sent or any later reply is handled.
                securityRaw.newAuthKey = responses.newAuthKey;
                securityRaw.srand = responses.srand;
                securityRaw.authKey = responses.authKey;
                tempDeviceInfoRep = responses;
                // A first connect runs the full cloud-backed check whenever v4NeedAuth is set. A
                // reconnect runs it only when v4NeedServerAuth is set too, and it skips fetching
                // the certificate by sending {0} in step 1.
                if (!reconnect) {
                    if (responses.v4NeedAuth) {
                        // Drops any pending message 100 before the cloud call starts; step 1 posts
                        // a fresh one once the certificate is sent.
                        mHandler.removeMessages(100);
                        authIdentityAfterDeviceInfo();
                    } else {
                        superFetchDeviceInfoRetSuccess(responses);
                    }
                } else {
                    if (responses.v4NeedAuth && responses.v4NeedServerAuth) {
                        step1SendServerCert(true, null);
                    } else {
                        superFetchDeviceInfoRetSuccess(responses);
                    }
                }
            }
        } else if (code == 21) {
            if (ret.reps instanceof SecurityAuth1Rep) {
                SecurityAuth1Rep security1 = (SecurityAuth1Rep) ret.reps;
                // State 0 carries the device random that the cloud encrypts in step 2; any other
                // state ends with 205207.
                if (security1.state == 0) {
                    mHandler.removeMessages(100);
                    step2EncryptDataByServerCert(security1.deviceRandom);
                } else {
                    superFetchDeviceInfoRetError(205207, "AUTH_STEP1_DEVICE_ERROR");
                }
            }

        } else if (code == 22) {
            if (ret.reps instanceof SecurityAuth2Rep) {
                SecurityAuth2Rep security1 = (SecurityAuth2Rep) ret.reps;
                // State 0 carries deviceCert, which is sent to the cloud for checking in step 3;
                // any other state ends with 205209.
                if (security1.state == 0) {
                    mHandler.removeMessages(100);
                    step3AuthDeviceCertByServer(security1.deviceCert);
                } else {
                    superFetchDeviceInfoRetError(205209, "AUTH_STEP2_DEVICE_ERROR");
                }
            }

        } else if (code == 23) {
            if (ret.reps instanceof SecurityAuth3Rep) {
                SecurityAuth3Rep security1 = (SecurityAuth3Rep) ret.reps;
                // State 0 carries the device's signature, which the cloud checks in step 4
                // together with serverRandom and the uuid.
                if (security1.state == 0) {
                    mHandler.removeMessages(100);
                    step4AuthServerCertEncryptData(security1.serverRandomSign);
                } else {
                    superFetchDeviceInfoRetError(205211, "AUTH_STEP3_DEVICE_ERROR");
                }
            }

        } else if (code == 1) {
            if (ret.reps instanceof PairRep) {
                PairRep rep = ((PairRep) ret.reps);
                PairRsp response = new PairRsp();
                response.bindStatus = rep.bindStatus;
                // A bound device restarts the dp sequence, so the next publishDps sends sn 1.
                if (response.bindStatus) {
                    dpsSn = 0;
                }
                superPairDeviceSuccess(response);
            }
        } else if (code == 12) {
            if (ret.reps instanceof OTAStartRep) {
                // Only a device that allows the update and reports OTA version 3 goes on; its
                // maxLimit is handed to the data model through setMaximum before the file info is
                // sent.
                if (((OTAStartRep) ret.reps).allowUpdate && ((OTAStartRep) ret.reps).otaVersion == 3) {
                    otaV2DataModel.setMaximum(((OTAStartRep) ret.reps).maxLimit);
                    sendOTAInfo();
                } else {
                    onOtaError(205214, "FUN_SENDER_OTA_START");
                }
            }
        } else if (code == 13) {
            if (ret.reps instanceof OTAFileRep) {
                if (((OTAFileRep) ret.reps).state == 0) {
                    // The data model derives the index from the device's file reply, and that
                    // index goes back to the device as command 14.
                    int index = otaV2DataModel.getFileAccessIndex((OTAFileRep) ret.reps);
                    sendOTAOffset(index);
                } else {
                    onOtaError(205214, "FUN_SENDER_OTA_FILE");
                }
            }
        } else if (code == 14) {
            if (ret.reps instanceof OTAOffsetRep) {
                // The device's offset is adopted by the data model before the first package is
                // sent.
                otaV2DataModel.setOffsetIndex(((OTAOffsetRep) ret.reps).offset);
                sendOTAData();
            }
        } else if (code == 15) {
            if (ret.reps instanceof OTASendRep) {
                // Each state-0 reply to a package releases the next one, so packages go out one
                // per reply; sendOTAData switches to the result request once no package is left.
                if (((OTASendRep) ret.reps).state == 0) {
                    sendOTAData();
                } else {
                    onOtaError(205214, "FUN_SENDER_OTA_UPGRADE");
                }
            }
        } else if (code == 16) {
            if (ret.reps instanceof OTAResultRep) {
                if (((OTAResultRep) ret.reps).state == 0) {
                    onOtaSuccess(mBleOtaParam.type);
                } else {
                    onOtaError(205214, "TY_LOG_MSG_RESULT_FAIL");
                }
            }
        } else if (code == 5) {
            if (ret.reps instanceof UnbindRep) {
                // the unbind result needs no further handling
            }
        } else if (code == 39) {
            if (ret.reps instanceof DpsSendRep) {
                // the dp send result needs no further handling
            }
        } else if (code == 6) {
            if (ret.reps instanceof ResetRep) {
                // the reset result needs no further handling
            }
        } else if (code == 32774) {
            // A report that failed to parse still gets an answer: a nack with zero version, sn,
            // type and flag, sent under the frame's own code and sn.
            if (!ret.reps.success()) {
                // parse failed: answer with a negative ack
                replayDpsReportAck(ret.code, ret.sn, 0, 0, 0, 0, false);
                return;
            }

            if (ret.reps instanceof DpsReportRep) {
                DpsReportRep dpsReportRep = (DpsReportRep) ret.reps;
                //需要设备端回复确认消息
                if (dpsReportRep.needAck) {
                    // The ack echoes the report's version, sn, b_type and flag, and it is queued
                    // before the dps are passed upward.
                    replayDpsReportAck(ret.code, ret.sn, dpsReportRep.version, dpsReportRep.sn, dpsReportRep.b_type, dpsReportRep.flag, true);
                }
                superUploadBleDps(dpsReportRep.type, dpsReportRep.flag, 0, dpsReportRep.bleDpResponseBean);
            }
        } else if (code == 32775) {
            if (!ret.reps.success()) {
                // parse failed: answer with a negative ack
                replayDpsReportAck(ret.code, ret.sn, 0, 0, 0, 0, false);
                return;
            }
            if (ret.reps instanceof TimeDpsReportRep) {
                TimeDpsReportRep dpsReportRep = (TimeDpsReportRep) ret.reps;
                //需要设备端回复确认消息
                if (dpsReportRep.needAck) {
                    replayDpsReportAck(ret.code, ret.sn, dpsReportRep.version, dpsReportRep.sn, dpsReportRep.b_type, dpsReportRep.flag, true);
                }
                // Same as the 32774 branch, but the report's dpTime is passed upward in place of
                // 0.
                superUploadBleDps(dpsReportRep.type, dpsReportRep.flag, dpsReportRep.dpTime, dpsReportRep.bleDpResponseBean);
            }
        } else if (code == 32785) {
            // The request carries the frame sn and type 0; onBusinessResult answers dr_code 0 with
            // command 32785 once the listener supplies a Long time.
            if (ret.reps instanceof Time1ReqRep) {
                if (null != onBleDeviceRequestListener) {
                    DevRequest sdkDevRequest = new DevRequest(ret.sn, 0);
                    onBleDeviceRequestListener.onRequest(sdkDevRequest);
                }
            }
        } else if (code == 32786) {
            // Type 1 request; onBusinessResult answers it with command 32786 carrying the time
            // converted to UTC.
            if (ret.reps instanceof Time2ReqRep) {
                if (null != onBleDeviceRequestListener) {
                    DevRequest sdkDevRequest = new DevRequest(ret.sn, 1);
                    onBleDeviceRequestListener.onRequest(sdkDevRequest);
                }
            }
        } else if (code == 7) {
            // Each reply on the bulk path re-posts message 103 another 10 s ahead.
            notifyTimeOutMill();
            if (ret.reps instanceof BigDataSummaryRep) {
                mDataCache.setBigDataSummaryRep(((BigDataSummaryRep) ret.reps));
                // The cache knows this summary CRC, so fetching resumes at the bulk after the
                // saved one. For example, saved 2 with bulkNum 5 requests bulk 3. With bulkNum 3
                // no bulk is left, and the data is cleared if it was already uploaded or checked
                // and parsed if it was not.
                if (mDataCache.isSupportBreakPointReTrans(((BigDataSummaryRep) ret.reps).totalPkgCRC32)) {
                    int bulkIndex = mDataCache.getBreakPointReTransBulkNum() + 1;
                    if (((BigDataSummaryRep) ret.reps).bulkNum > bulkIndex) {
                        getBulkSummary(((BigDataSummaryRep) ret.reps).type, bulkIndex);
                    } else {
                        if (mDataCache.hasBigDataUploaded(((BigDataSummaryRep) ret.reps).totalPkgCRC32)) {
                            clearBigData(((BigDataSummaryRep) ret.reps).type);
                            onDataChannelSuccess();
                        } else {
                            dealWithBigData(((BigDataSummaryRep) ret.reps).type);
                        }
                    }
                } else {
                    // New transfer: the CRC is saved for the final check in dealWithBigData, and
                    // bulks are requested from index 0.
                    mDataCache.saveBigDataSummaryCRC32(((BigDataSummaryRep) ret.reps).totalPkgCRC32);
                    //请求分包信息
                    getBulkSummary(((BigDataSummaryRep) ret.reps).type, 0);
                }
            } else {
                onDataChannelError(205101, "BIG_DATA_SUMMARY_ERROR");
            }
        } else if (code == 8) {
            notifyTimeOutMill();
            // Only stores the bulk summary for the code-9 branch to read; nothing is sent in
            // reply.
            if (ret.reps instanceof BulkDataSummaryRep && ret.reps.success()) {
                mDataCache.setCurrentBulkDataSummary(((BulkDataSummaryRep) ret.reps));
            } else {
                onDataChannelError(205102, "BULK_SUMMARY_ERROR");
            }
        } else if (code == 9) {
            notifyTimeOutMill();
            if (ret.reps instanceof BulkDataRep && ret.reps.success()) {
                // The cache's answer picks the action: null sends nothing, true moves on to the
                // next bulk or finishes, and false asks for the same bulk again if the channel is
                // still running.
                Boolean needNext = mDataCache.needRequestNextBulk(((BulkDataRep) ret.reps).bulkIndex, ((BulkDataRep) ret.reps).pkgIndex, ((BulkDataRep) ret.reps).pkgValue);
                if (needNext != null) {
                    if (needNext) {
                        if (mDataCache.getBigDataSummaryRep() != null) {
                            int bulkNum = mDataCache.getBigDataSummaryRep().bulkNum;
                            if (mDataCache.getCurrentBulkDataSummary() != null) {
                                short bulkIndex = mDataCache.getCurrentBulkDataSummary().bulkIndex;
                                // Bulk indexes run from 0 to bulkNum-1. For example, bulkNum 4
                                // with index 2 requests bulk 3, while index 3 is the last and
                                // leads to the CRC check, or to 205106 when needParseData is
                                // false.
                                if ((bulkNum - 1) > bulkIndex) {
                                    onDataChannelProgress(mDataCache.getProgress());
                                    getBulkSummary(mDataCache.getBigDataSummaryRep().type, bulkIndex + 1);
                                } else {
                                    onDataChannelProgress(mDataCache.getProgress());
                                    if (mDataCache.getBigDataSummaryRep() != null && mDataCache.getBigDataSummaryRep().needParseData) {
                                        dealWithBigData(mDataCache.getBigDataSummaryRep().type);
                                    } else {
                                        onDataChannelError(205106, "NOT SUPPORT PASS THROUGH");
                                    }
                                }
                            } else {
                                onDataChannelError(205105, "BULK_DATA_SUMMARY_IS_NULL");
                            }
                        } else {
                            onDataChannelError(205104, "BIG_DATA_SUMMARY_IS_NULL");
                        }
                    } else {
                        // A stopped channel sends no re-request, so stopDataChannel ends the loop
                        // here.
                        if (mIsDataChannelRunning.get()) {
                            getBulkSummary(mDataCache.getBigDataSummaryRep().type, ((BulkDataRep) ret.reps).bulkIndex);
                        }
                    }
                }
            } else {
                onDataChannelError(205103, "PKG_DATA_ERROR");
            }
        } else if (code == 10) {
            // The device confirmed the clear, so the local copy kept under this CRC is dropped
            // too.
            if (ret.reps instanceof BigDataClearRep && ret.reps.success()) {
                if (mDataCache.getBigDataSummaryRep() != null) {
                    mDataCache.clearBigDataCache(mDataCache.getBigDataSummaryRep().totalPkgCRC32);
                } else {
                    onDataChannelError(205104, "BIG_DATA_SUMMARY_IS_NULL");
                }
            }
        } else if (code == 64) {
            if (ret.reps instanceof SimpleRep) {
                boolean sendStatus = ((SimpleRep) ret.reps).status;
                superSendZigBeeActivateInfoSuccess(sendStatus);
            }
        } else if (code == 65) {
            if (ret.reps instanceof SimpleRep) {
                boolean sendStatus = ((SimpleRep) ret.reps).status;
                superSendZigBeeOldActivateSuccess(sendStatus);
            }
        } else if (code == 33) {
            // Code 33 answers sendActivateInfo and code 28 answers sendWifiInfo; each passes the
            // device's status flag on.
            if (ret.reps instanceof SendWiFiInfoRep) {
                boolean sendStatus = ((SendWiFiInfoRep) ret.reps).status;
                superSendActivateInfoSuccess(sendStatus);
            }
        } else if (code == 28) {
            if (ret.reps instanceof SendWiFiInfoRep) {
                boolean sendStatus = ((SendWiFiInfoRep) ret.reps).status;
                superSendWifiInfoSuccess(sendStatus);
            }
        } else if (code == 27) {
            if (ret.reps instanceof SendDevActivateInfoRep) {
                int status = ((SendDevActivateInfoRep) ret.reps).status;
                // Status 1 asks for the next chunk of activation info, and 0 means every chunk was
                // taken. Statuses 2 and 3 map to distinct errors, and other values are ignored.
                if (status == 0) {
                    superSendDeviceActivatedInfoRetSuccess();
                } else if (status == 1) {
                    sendActivatedInfoSubpackage();
                } else if (status == 2) {
                    superSendDeviceActivatedInfoRetError(205226, "SEND_DEV_ACTIVATE_INFO_SUBCONTRACT_ERROR");
                } else if (status == 3) {
                    superSendDeviceActivatedInfoRetError(205227, "SEND_DEV_ACTIVATE_INFO_UNKNOWN_ERROR");
                }
            }
        } else if (code == 26) {
            if (ret.reps instanceof WiFiDevInfoRep) {
                superFetchWifiDevInfoRetSuccess(((WiFiDevInfoRep) ret.reps));
            }
        } else if (code == 34) {
            if (ret.reps instanceof WiFiConfigResultRep) {
                int type = ((WiFiConfigResultRep) ret.reps).type;
                if (null != onMultiModeDevStatusListener) {
                    onMultiModeDevStatusListener.onActivatorStatusChanged(type);
                }
            }
        } else if (code == 30) {
            // ack is read before the branch, so a frame that failed to parse still gets its nack
            // from replayNetStatusAck. Only a parsed status reaches the listener, as request type
            // 2.
            boolean ack = ret.reps.success();
            if (!ret.reps.success()) {
                // parse failed: only the negative ack below is sent
            } else {
                if (ret.reps instanceof DeviceNetStatusRep) {
                    int status = ((DeviceNetStatusRep) ret.reps).status;
                    if (null != onBleDeviceRequestListener) {
                        DevRequest devRequest = new DevRequest(ret.sn, 2);
                        devRequest.setInput(status);
                        onBleDeviceRequestListener.onRequest(devRequest);
                    }
                }
            }
            replayNetStatusAck(ret.sn, ack);
        } else if (code == 32789) {
            if (ret.reps instanceof WeatherGetRep && ret.reps.success()) {
                // The device is acked with {0} before the listener runs; the weather itself is
                // sent later from onBusinessResult under dr_code 5.
                sendDataToDeviceWithNoCallback(32789, new byte[]{0});
                if (null != onBleDeviceRequestListener) {
                    DevRequest devRequest = new DevRequest(ret.sn, 5);
                    devRequest.setRequestParams(JSON.toJSONString(((WeatherGetRep) ret.reps).weatherKeys));
                    onBleDeviceRequestListener.onRequest(devRequest);
                }
            } else {
                sendErrorToDevice(32789);
            }
        } else if (code == 35) {
            if (ret.reps instanceof DataTransferRep) {
                notifyDataTransferReport(((DataTransferRep) ret.reps).value);
            }
        } else if (code == 32787) {
            // Any frame with this code is answered with the phone's local time, whatever its
            // content.
            sendDataToDeviceWithNoCallback(32787, packLocalTime());
        } else if (code == 32791) {
            if (ret.reps instanceof WeatherOfSpecifiedLocation && ret.reps.success()) {
                sendDataToDeviceWithNoCallback(32791, new byte[]{0});
                if (null != onBleDeviceRequestListener) {
                    // locationType 1 maps to request type 4 and any other value to 3;
                    // onBusinessResult treats both alike.
                    DevRequest devRequest = new DevRequest(ret.sn, ((WeatherOfSpecifiedLocation) ret.reps).locationType == 1 ? 4 : 3);
                    devRequest.setRequestParams(JSON.toJSONString(((WeatherOfSpecifiedLocation) ret.reps).weatherKeys));
                    onBleDeviceRequestListener.onRequest(devRequest);
                }
            } else {
                sendErrorToDevice(32791);
            }
        } else if (code == 32793) {
            // The answer wraps a one-byte status in the request's sub_cmd and type: {0} after a
            // good parse, {1} when the frame parsed as IOTDataGetRep but failed, and a bare {1}
            // for any other content.
            if (ret.reps instanceof IOTDataGetRep && ret.reps.success()) {
                sendDataToDeviceWithNoCallback(32793, wrapIoTData(((IOTDataGetRep) ret.reps), new byte[]{0}));
                if (null != onBleDeviceRequestListener) {
                    DevRequest devRequest = new DevRequest(ret.sn, 6);
                    devRequest.setRequestParams(((IOTDataGetRep) ret.reps).exchange());
                    onBleDeviceRequestListener.onRequest(devRequest);
                }


            } else if (ret.reps instanceof IOTDataGetRep) {
                sendDataToDeviceWithNoCallback(32793, wrapIoTData(((IOTDataGetRep) ret.reps), new byte[]{1}));
            } else {
                sendErrorToDevice(32793);
            }
        } else if (code == 32794) {
            if (ret.reps instanceof SendIOTDataRep) {
                int status = ((SendIOTDataRep) ret.reps).status;
                // Status 1 asks for the next IoT chunk and 0 ends with success; statuses 2 and 3
                // map to distinct errors.
                if (status == 0) {
                    superSendIOTInfoRetSuccess();
                } else if (status == 1) {
                    sendIOTDataSubpackage();
                } else if (status == 2) {
                    superSendIOTInfoRetError(205110, "CODE_SDK_IOT_CHANNEL_SUBCONTRACT_ERROR");
                } else if (status == 3) {
                    superSendIOTInfoRetError(205111, "CODE_SDK_IOT_CHANNEL_SUBCONTRACT_UNKNOWN_ERROR");
                }
            }
        }

    }

    /**
     * Reports progress, then asks for one bulk's summary with {0, type} followed by the index as
     * two bytes from int2twoBytes.
     */
    private void getBulkSummary(int type, int bulkIndex) {
        onDataChannelProgress(mDataCache.getProgress());
        byte[] data1 = ByteUtil.mergeBytes(new byte[]{0, (byte) type}, ByteUtil.int2twoBytes(bulkIndex));
        addXRequest(new X2Request.Builder()
                .setCode(8)
                .setMtu(mGattMTU)
                .setInput(data1)
                .setInputLength(data1.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    /**
     * Hex-decoded cloud auth key, or empty when none is set; it encrypts the first-connect
     * device-info request and can serve as the base of key 2.
     */
    private byte[] getSecretKey1() {
        if (!TextUtils.isEmpty(securityRaw.cloudAuthKey)) {
            return ByteUtil.hexStringToBytes(securityRaw.cloudAuthKey);
        }
        return new byte[]{};
    }

    /**
     * Hex-decoded cloud random used as the IV of the first-connect device-info request; empty when
     * none is set.
     */
    private byte[] getSecretKey1Random() {
        if (!TextUtils.isEmpty(securityRaw.cloudAuthKeyRandom)) {
            return ByteUtil.hexStringToBytes(securityRaw.cloudAuthKeyRandom);
        }
        return new byte[]{};
    }

    /**
     * Key 2 is used for first-connect traffic. It joins a base key with srand and runs the result
     * through getSecurityKey. The base is the cloud auth key when newAuthKey is set, and otherwise
     * getSecurityKey over the authKey string. It stays empty until the device-info reply has
     * supplied srand and authKey.
     */
    private byte[] getSecretKey2() {
        if (securityRaw.srand != null && securityRaw.authKey != null) {
            byte[] rnKey;
            if (securityRaw.newAuthKey) {
                rnKey = getSecretKey1();
            } else {
                rnKey = TuyaDataPacket.getSecurityKey(securityRaw.authKey.getBytes());
            }
            return TuyaDataPacket.getSecurityKey(
                    ByteUtil.mergeBytes(rnKey, securityRaw.srand));
        }
        return new byte[]{};
    }

    /**
     * Key 4, derived from the login key alone for the reconnect device-info request; empty when
     * there is no login key.
     */
    private byte[] getSecretKey4() {
        if (TextUtils.isEmpty(securityRaw.loginKey)) {
            return new byte[]{};
        }
        return TuyaDataPacket.getSecurityKey(ByteUtil.stringToByte(securityRaw.loginKey));
    }

    /**
     * Key 5 is used for most traffic after connecting: getSecurityKey over the login key bytes
     * followed by srand. It stays empty until both are known, so it depends on the code-0 reply.
     */
    private byte[] getSecretKey5() {
        if (!TextUtils.isEmpty(securityRaw.loginKey) && securityRaw.srand != null) {
            return TuyaDataPacket.getSecurityKey(
                    ByteUtil.mergeBytes(ByteUtil.stringToByte(securityRaw.loginKey), securityRaw.srand));
        }
        return new byte[]{};
    }

    /**
     * Builds seven time bytes from the phone's local clock. They are the year minus 2000, the
     * month as 1 to 12 (Calendar months start at 0), day, hour, minute and second. The last is the
     * weekday, with Sunday as 0 and Saturday as 6. Two zone bytes follow, and the bytes are logged
     * as hex.
     */
    private byte[] packLocalTime() {

        Calendar calendar = Calendar.getInstance();
        byte[] times = new byte[]{(byte) (calendar.get(Calendar.YEAR) - 2000), (byte) (calendar.get(Calendar.MONTH) + 1), (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND), (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1)};
        byte[] input = ByteUtil.mergeBytes(times, ByteUtil.int2twoBytes(TimeZoneUtils.getTimeZoneIntValueBy100Times()));
        saveBatchData("packLocalTime:" + ByteUtil.bytesToHexString(input));
        return input;
    }

    /**
     * Eight-byte payload: version, four-byte report sn, b_type, flag, and a status byte of 0 for
     * ack or 1 for nack. It is sent under the report's code with ack_sn set to the frame sn.
     */
    private void replayDpsReportAck(int code, int sn, int version, int reportSn, int bType, int flag, boolean ack) {
        List<byte[]> arrays = new ArrayList<>();
        arrays.add(new byte[]{(byte) version});
        arrays.add(ByteUtil.intToByte4(reportSn));
        arrays.add(new byte[]{(byte) bType, (byte) flag, ack ? (byte) 0 : (byte) 1});
        byte[] input = ByteUtil.mergeByteList(arrays);
        addXRequest(new X2Request.Builder()
                .setAck_sn(sn)
                .setCode(code)
                .setInput(input)
                .setMtu(mGattMTU)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    /**
     * Sends one status byte, 0 when the request parsed and 1 otherwise; both outcomes of the send
     * are ignored.
     */
    private void replayNetStatusAck(int ack_sn, boolean ack) {
        byte[] input = new byte[]{ack ? (byte) 0 : (byte) 1};
        addXRequest(new X2Request.Builder()
                .setAck_sn(ack_sn)
                .setCode(30)
                .setInput(input)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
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

    /**
     * First OTA command: only the firmware type byte, sent under code 12.
     */
    private void requestOTA() {
        byte[] input = new byte[]{(byte) otaV2DataModel.getType()};
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(12)
                .setInput(input)
                .setMtu(mGattMTU)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    /**
     * Logs only while tempDeviceInfoRep is set. Step 4 clears it on success, so nothing is logged
     * from then on until another code-0 reply arrives.
     */
    private void saveBatchData(String data) {
        if (tempDeviceInfoRep == null) {
            return;
        }
        BusinessLog.mInstance.saveBatchLog(tempDeviceInfoRep.devId, data);
    }


    /**
     * Sends under key 5 and flag 5 with DefaultXResponse as the only result handler, so no caller
     * hears about the outcome.
     */
    private void sendDataToDeviceWithNoCallback(int command, byte[] data) {
        addXRequest(new X2Request.Builder()
                .setCode(command)
                .setMtu(mGattMTU)
                .setInput(data)
                .setInputLength(data.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }


    /**
     * Sends {0, type} under the given code; used to start the bulk exchange (7) and to clear
     * device data (10).
     */
    private void sendEmptyParamToDevice(int type, int code) {
        byte[] input = new byte[]{0, (byte) type};
        addXRequest(new X2Request.Builder()
                .setCode(code)
                .setMtu(mGattMTU)
                .setInput(input)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    /**
     * Answers a device request with the single status byte 1.
     */
    private void sendErrorToDevice(int command) {
        sendDataToDeviceWithNoCallback(command, new byte[]{1});
    }

    /**
     * Reports the percentage, then sends the next package under code 15 as a write without
     * response. When the model has no package left, it sends code 16 with the type byte to ask for
     * the result.
     */
    private void sendOTAData() {
        onOtaPercentUpdate(otaV2DataModel.getUpgradePercent());
        XRequest xRequest;
        byte[] packageData = otaV2DataModel.getRequestPackageData();
        if (packageData != null) {
            xRequest = new X2Request.Builder()
                    .setAck_sn(0)
                    .setCode(15)
                    .setInput(packageData)
                    .setMtu(mGattMTU)
                    .setInputLength(packageData.length)
                    .setSecretKey(getSecretKey5())
                    .setSecurityFlag(5)
                    .setXResponse(new DefaultXResponse(TAG))
                    .builder();
            xRequest.setWriteNoRsp(true);
        } else {
            // all packages sent: ask the device for the upgrade result
            byte[] input = new byte[]{(byte) otaV2DataModel.getType()};
            xRequest = new X2Request.Builder()
                    .setAck_sn(0)
                    .setCode(16)
                    .setInput(input)
                    .setMtu(mGattMTU)
                    .setInputLength(input.length)
                    .setSecretKey(getSecretKey5())
                    .setSecurityFlag(5)
                    .setXResponse(new DefaultXResponse(TAG))
                    .builder();
        }

        addXRequest(xRequest);
    }


    /**
     * Sends under code 13 the file info that the data model packs with the product id.
     */
    private void sendOTAInfo() {
        byte[] input = otaV2DataModel.packageFileInfo(mBleOtaParam.productId);
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(13)
                .setInput(input)
                .setMtu(mGattMTU)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    private void sendOTAOffset(int index) {
        // Type byte followed by the index, encoded by intToByteArray.
        byte[] input = ByteUtil.mergeBytes(new byte[]{(byte) otaV2DataModel.getType()}, ByteUtil.intToByteArray(index));

        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(14)
                .setInput(input)
                .setMtu(mGattMTU)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    /**
     * Answers a time request in UTC by first subtracting the zone offset at that instant. For
     * example, with an offset of +8 h (28,800,000 ms) a local 08:00 becomes 00:00. It then sends
     * the same seven-byte layout as packLocalTime plus two zone bytes under code 32786, acked to
     * sn.
     */
    private void sendTimeToDevice(long time, int sn) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        //系统时间转换成utc时间
        int zoneOffset = TimeZone.getDefault().getOffset(time);
        calendar.add(Calendar.MILLISECOND, -zoneOffset);
        byte[] times = new byte[]{(byte) (calendar.get(Calendar.YEAR) - 2000), (byte) (calendar.get(Calendar.MONTH) + 1), (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND), (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1)};
        byte[] input = ByteUtil.mergeBytes(times, ByteUtil.int2twoBytes(TimeZoneUtils.getTimeZoneIntValueBy100Times()));
        addXRequest(new X2Request.Builder()
                .setAck_sn(sn)
                .setCode(32786)
                .setMtu(mGattMTU)
                .setInput(input)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    private void sendTimestampToDevice(long time, int sn) {
        String timestamp = String.valueOf(time);
        StringBuilder builder = new StringBuilder(timestamp);
        // Left-pads the decimal milliseconds to 13 digits, so 123 becomes 0000000000123; a
        // 13-digit value stays as is and a longer one is not cut.
        for (int i = timestamp.length(); i < 13; i++) {
            builder.insert(0, '0');
        }
        // The digits go out as ASCII bytes, followed by two zone bytes, under code 32785 acked to
        // sn.
        byte[] input = ByteUtil.mergeBytes(ASCUtils.stringToByte(builder.toString()), ByteUtil.int2twoBytes(TimeZoneUtils.getTimeZoneIntValueBy100Times()));
        addXRequest(new X2Request.Builder()
                .setAck_sn(sn)
                .setCode(32785)
                .setMtu(mGattMTU)
                .setInput(input)
                .setInputLength(input.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new DefaultXResponse(TAG))
                .builder());
    }

    /**
     * Step 1 sends either {1} followed by the hex-decoded cloud public key and CA signature
     * (newRegister false), or just {0} (newRegister true). In the second case bizResult is never
     * read, so it may be null. Message 100 is posted for 10 s, and a send failure ends with
     * 205207.
     */
    private void step1SendServerCert(boolean newRegister, SecurityServerCert bizResult) {
        mHandler.sendEmptyMessageDelayed(100, 10000L);
        byte[] cert = null;
        if (!newRegister) {
            cert = new byte[]{1};
            byte[] PubKey = ByteUtil.hexStringToBytes(bizResult.getPublicKey());
            byte[] CAKey = ByteUtil.hexStringToBytes(bizResult.getCaSignature());
            List<byte[]> inputBytes = new ArrayList<>(3);
            inputBytes.add(cert);
            inputBytes.add(PubKey);
            inputBytes.add(CAKey);
            cert = ByteUtil.mergeByteList(inputBytes);
        } else {
            cert = new byte[]{0};
        }
        byte[] key;
        int securityFlag;
        if (!reconnect) {
            key = getSecretKey2();
            securityFlag = 2;
        } else {
            key = getSecretKey5();
            securityFlag = 5;
        }
        addXRequest(new X2Request.Builder()
                .setCode(21)
                .setMtu(mGattMTU)
                .setInput(cert)
                .setInputLength(cert.length)
                .setSecretKey(key)
                .setSecurityFlag(securityFlag)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superFetchDeviceInfoRetError(205207, "AUTH_STEP1_DEVICE_ERROR");
                    }
                })
                .builder());

    }


    /**
     * Step 2, cloud half: the cloud encrypts the device random, and a failure ends with 205208.
     */
    private void step2EncryptDataByServerCert(String deviceRandom) {
        mBusiness.encryptRandomByServerCert(deviceRandom, new Business.ResultListener<SecurityRandomEncrypt>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SecurityRandomEncrypt bizResult, String apiName) {
                superFetchDeviceInfoRetError(205208, "AUTH_STEP2_SERVER_ERROR");
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SecurityRandomEncrypt bizResult, String apiName) {
                step2SendServerCertEncryptData(bizResult);
            }
        });

    }

    /**
     * Step 2, device half: sends {0} followed by the encrypted value, with key 2 and flag 2, or
     * key 5 and flag 5 on reconnect, and re-posts message 100.
     */
    private void step2SendServerCertEncryptData(SecurityRandomEncrypt securityRandomEncrypt) {
        mHandler.sendEmptyMessageDelayed(100, 10000L);
        byte key = 0x00;
        byte[] value = ByteUtil.hexStringToBytes(securityRandomEncrypt.getEncryptedVal());
        value = ByteUtil.mergeBytes(new byte[]{key}, value);
        byte[] aesKey;
        int securityFlag;
        if (!reconnect) {
            aesKey = getSecretKey2();
            securityFlag = 2;
        } else {
            aesKey = getSecretKey5();
            securityFlag = 5;
        }
        addXRequest(new X2Request.Builder()
                .setCode(22)
                .setMtu(mGattMTU)
                .setInput(value)
                .setInputLength(value.length)
                .setSecretKey(aesKey)
                .setSecurityFlag(securityFlag)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superFetchDeviceInfoRetError(205209, "AUTH_STEP2_DEVICE_ERROR");
                    }
                })
                .builder());
    }

    /**
     * Step 3, cloud half: the cloud checks the device certificate along with the device uuid; an
     * empty or null random counts as a failure (205210).
     */
    private void step3AuthDeviceCertByServer(String deviceEncryptSign) {
        mBusiness.validateDeviceCertByServer(deviceEncryptSign, securityRaw.uuid, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                superFetchDeviceInfoRetError(205210, "AUTH_STEP3_SERVER_ERROR");
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                serverRandom = bizResult;
                if (TextUtils.isEmpty(bizResult)) {
                    superFetchDeviceInfoRetError(205210, "AUTH_STEP3_SERVER_ERROR");
                } else {
                    step3SendServerRandom(bizResult);
                }
            }
        });

    }

    /**
     * Step 3, device half: sends {0} followed by the hex-decoded server random, and re-posts
     * message 100.
     */
    private void step3SendServerRandom(String random) {
        mHandler.sendEmptyMessageDelayed(100, 10000L);
        byte key = 0x00;
        byte[] value = ByteUtil.hexStringToBytes(random);
        value = ByteUtil.mergeBytes(new byte[]{key}, value);
        byte[] aesKey;
        int securityFlag;
        if (!reconnect) {
            aesKey = getSecretKey2();
            securityFlag = 2;
        } else {
            aesKey = getSecretKey5();
            securityFlag = 5;
        }

        addXRequest(new X2Request.Builder()
                .setCode(23)
                .setMtu(mGattMTU)
                .setInput(value)
                .setInputLength(value.length)
                .setSecretKey(aesKey)
                .setSecurityFlag(securityFlag)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superFetchDeviceInfoRetError(205211, "AUTH_STEP3_DEVICE_ERROR");
                    }
                })
                .builder());

    }

    /**
     * Step 4: the cloud checks the device's signature over serverRandom, and only a true result
     * completes device info with tempDeviceInfoRep. Any success reply from the cloud removes
     * message 100; a failure reply leaves it posted.
     */
    private void step4AuthServerCertEncryptData(String deviceEncryptSign) {
        mBusiness.validateDeviceCertCorrectByServer(securityRaw.uuid, serverRandom, deviceEncryptSign, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                superFetchDeviceInfoRetError(205212, "AUTH_STEP4_SERVER_ERROR");
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                mHandler.removeMessages(100);
                if (bizResult) {
                    superFetchDeviceInfoRetSuccess(tempDeviceInfoRep);
                    tempDeviceInfoRep = null;
                } else {
                    superFetchDeviceInfoRetError(205212, "AUTH_STEP4_SERVER_ERROR");
                }
            }
        });
        // serverRandom was already passed as an argument, so clearing it right after the call
        // starts does not affect this request.
        serverRandom = null;
    }


    /**
     * Uploads dps in subsets taken from the cache and recurses with the same list after each cloud
     * success. It ends only when getSubsetBatchDps returns an empty subset. Then the channel
     * reports success, the summary CRC is flagged as uploaded so a resumed transfer clears the
     * data without re-uploading, and the device is told to clear. A cloud failure ends with 263
     * plus the server's code and message.
     */
    private void uploadBigDataToServer(int type, String devId, List<DataParseBean.BatchDps> dpsList) {
        final List<DataParseBean.BatchDps> subSet = mDataCache.getSubsetBatchDps(dpsList);
        if (subSet.size() == 0) {

            onDataChannelSuccess();
            if (mDataCache.getBigDataSummaryRep() != null) {
                mDataCache.setBigDataUploadedFlag(mDataCache.getBigDataSummaryRep().totalPkgCRC32, true);
            } else {
                onDataChannelError(205104, "BIG_DATA_SUMMARY_IS_NULL");
            }
            clearBigData(type);
            return;
        }
        mBusiness.bleBatchDpsReport(devId, devId, JSON.toJSONString(subSet), new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                onDataChannelError(263, bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                notifyTimeOutMill();
                // upload the next subset until none is left
                uploadBigDataToServer(type, devId, dpsList);
            }
        });
    }

    /**
     * Builds a two-byte sub_cmd, one type byte, a two-byte length of pv, then pv itself; for
     * example, pv {0} gives six bytes. Returns null if either argument is null.
     */
    private byte[] wrapIoTData(IOTDataGetRep rep, byte[] pv) {
        if (rep == null || pv == null) {
            return null;
        }
        List<byte[]> inputBytes = new ArrayList<>();
        inputBytes.add(ByteUtil.int2twoBytes(rep.sub_cmd));
        inputBytes.add(new byte[]{(byte) rep.type});
        inputBytes.add(ByteUtil.int2twoBytes(pv.length));
        inputBytes.add(pv);

        return ByteUtil.mergeByteList(inputBytes);
    }

    /**
     * Fills in the V4 write service and characteristic when a request names no service, and gives
     * each X2Request the current GATT MTU before it is queued.
     */
    @Override
    public void addXRequest(XRequest request) {
        if (request.getServiceUuid() == null) {
            request.setServiceUuid(TuyaUUIDs.TUYA_V4_WRITE_SERVICE);
            request.setCharacterUuid(TuyaUUIDs.TUYA_V4_WRITE_CHARACTER_UUID);

        }
        if (request instanceof X2Request) {
            ((X2Request) request).setGattMtu(this.mGattMTU);
        }
        super.addXRequest(request);
    }


    /**
     * Opens the link with the V4 write pair for commands and the notify pair for incoming frames.
     * This delegate is the notify and status listener, with a 40 s timeout and MTU 246.
     */
    @Override
    public ConnectBuilder assembleConnectBuilder() {
        ConnectBuilder connectBuilder = new ConnectBuilder.Builder()
                .setAddress(mMac)
                .addCommunicationService(new ConnectOptions.TuyaUUID(
                        TuyaUUIDs.TUYA_V4_WRITE_SERVICE,
                        TuyaUUIDs.TUYA_V4_WRITE_CHARACTER_UUID))
                .addNotificationService(new ConnectOptions.TuyaUUID(
                        TuyaUUIDs.TUYA_V4_NOTIFY_SERVICE,
                        TuyaUUIDs.TUYA_V4_NOTIFY_CHARACTER_UUID))
                .setNotifyDelegate(this)
                .setTimeout(40 * 1000)
                .setAutoConnect(mConnectOpt.autoConnect)
                .setMtu(MAX_MTU)
                .setStatusChangedListener(this)
                .build();
        return connectBuilder;
    }

    /**
     * Starts the session by sending the current MTU as two bytes under code 0. A first connect
     * encrypts with key 1 and the cloud random as IV (flag 1); a reconnect uses key 4 with no IV
     * (flag 4). reconnect is stored first because this choice and every later auth step read it.
     */
    @Override
    public void fetchDeviceInfoRet(InputParam input, ActionResponse<DeviceInfoRsp> callback) {
        super.fetchDeviceInfoRet(input, callback);

        reconnect = input.reconnect;
        byte[] key;
        int securityFlag;
        byte[] aesIV;
        if (!reconnect) {
            key = getSecretKey1();
            securityFlag = 1;
            aesIV = getSecretKey1Random();
        } else {
            key = getSecretKey4();
            aesIV = null;
            securityFlag = 4;
        }
        byte[] input2 = ByteUtil.intToByte2(mGattMTU);

        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(0)
                .setInput(input2)
                .setInputLength(input2.length)
                .setSecretKey(key)
                .setIv(aesIV)
                .setMtu(mGattMTU)
                .setSecurityFlag(securityFlag)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superFetchDeviceInfoRetError(205204, "FETCH_DEVICE_INFO_ERROR");
                    }
                })
                .builder());
    }

    /**
     * Asks for Wi-Fi device info with an empty payload under key 2 and flag 2; the code-26 reply
     * completes the request.
     */
    @Override
    public void fetchWifiDevInfoRet(ActionResponse<WiFiDevInfo> response) {
        super.fetchWifiDevInfoRet(response);
        byte[] input2 = {};
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(26)
                .setInput(input2)
                .setInputLength(input2.length)
                .setSecretKey(getSecretKey(2))
                .setSecurityFlag(2)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        superFetchWifiDeviceInfoRetError(205221, "BLE_SEND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public byte[] getSecretKey(int keyType) {
        if (keyType == 1) {
            return getSecretKey1();
        } else if (keyType == 2) {
            return getSecretKey2();
        } else if (keyType == 4) {
            return getSecretKey4();
        } else if (keyType == 5) {
            return getSecretKey5();
        } else {
            return null;
        }
    }


    /**
     * Re-posts message 103 10 s ahead, dropping any earlier one so that only one stays pending.
     */
    public void notifyTimeOutMill() {
        mHandler.removeMessages(103);
        mHandler.sendEmptyMessageDelayed(103, 10000L);
    }

    /**
     * Sends the app's answer to a device request by dr_code. Codes 0 and 1 send the time for a
     * Long input. Code 5 sends a weather status (Byte, code 32789) or weather data (byte[], code
     * 32790), and codes 3 and 4 do the same under 32791 and 32792. Other codes, including 2 and 6,
     * and inputs of other types send nothing.
     */
    @Override
    public void onBusinessResult(DevRequest request, ActionResponse<Boolean> response) {
        if (request.getDr_code() == 0) {
            if (request.getInput() instanceof Long) {
                long time = (long) request.getInput();
                sendTimestampToDevice(time, request.getReq_sn());
            }
        } else if (request.getDr_code() == 1) {
            if (request.getInput() instanceof Long) {
                long time = (long) request.getInput();
                sendTimeToDevice(time, request.getReq_sn());
            }
        } else if (request.getDr_code() == 5) {
            if (request.getInput() instanceof Byte) {
                byte[] data = new byte[]{(byte) request.getInput()};
                sendDataToDeviceWithNoCallback(32789, data);
            } else if (request.getInput() instanceof byte[]) {
                byte[] data = (byte[]) request.getInput();
                sendDataToDeviceWithNoCallback(32790, data);
            }
        } else if (request.getDr_code() == 3 || request.getDr_code() == 4) {
            if (request.getInput() instanceof Byte) {
                byte[] data = new byte[]{(byte) request.getInput()};
                sendDataToDeviceWithNoCallback(32791, data);
            } else if (request.getInput() instanceof byte[]) {
                byte[] data = (byte[]) request.getInput();
                sendDataToDeviceWithNoCallback(32792, data);
            }
        }
    }

    /**
     * Clears the running flag after the base callback, so that a new channel can start.
     */
    @Override
    public void onDataChannelError(int code, String msg) {
        super.onDataChannelError(code, msg);
        mIsDataChannelRunning.set(false);
    }

    /**
     * Clears the running flag after the base success callback, just as the error path does.
     */
    @Override
    public void onDataChannelSuccess() {
        super.onDataChannelSuccess();
        mIsDataChannelRunning.set(false);
    }

    /**
     * Frames from which the receiver yields no Ret are dropped.
     */
    @Override
    public void onFrameReceived(UUID service, UUID character, byte[] value) {
        Ret ret = receiver.parseDataReceived(value);
        if (ret != null) {
            onReceiveData(ret);
        }
    }

    /**
     * A reps that failed to parse is swapped for a plain Reps before dispatch, so the subtype
     * checks in dealWithResponse no longer match it.
     */
    public void onReceiveData(Ret ret) {
        Reps rep = ret.reps;
        if (!rep.success()) {
            ret.reps = new Reps();
        }
        dealWithResponse(ret);

    }

    /**
     * Builds the data model from the stored OTA type and the param's version and firmware before
     * the first OTA command goes out.
     */
    @Override
    public void otaDevice(BleOtaParam param, ActionOtaResponse response) {
        super.otaDevice(param, response);
        otaV2DataModel = new OtaV2DataModel(this.mBleOtaParam.type, param.version, param.firmwareData);
        requestOTA();
    }

    /**
     * Builds the pairing payload from the uuid bytes, the login key, and devId zero-padded to 22
     * bytes. A beacon length byte (16 or 0) follows, then the beacon key when one is wanted and
     * given. A 20-byte devId gets 2 padding bytes, and preConnect sends 6 and 22 zero bytes. devId
     * must not exceed 22 bytes, or the padding size is negative and the allocation throws.
     */
    @Override
    public void pairDevice(PairParam param, ActionResponse<PairRsp> response) {
        super.pairDevice(param, response);
        byte[] authKey = ByteUtil.stringToByte(securityRaw.uuid); //16 bytes
        byte[] loginKey;
        byte[] devId;
        if (param.preConnect) {
            loginKey = new byte[6];
            devId = new byte[22];
            Arrays.fill(loginKey, (byte) 0);
            Arrays.fill(devId, (byte) 0);
        } else {
            loginKey = ByteUtil.stringToByte(securityRaw.loginKey); //6 bytes
            devId = ByteUtil.stringToByte(securityRaw.devId); //n bytes
        }
        int padding = 22 - devId.length;
        //Beacon 密钥长度
        byte[] needToBeaconKey;
        if (param.needBeaconKey) {
            //默认密钥长度为16
            needToBeaconKey = new byte[]{BEACON_KEY_LEN};
        } else {
            needToBeaconKey = new byte[]{0x00};
        }
        byte[] beaconKeyData = null;
        if (StringUtils.isNotBlank(param.beaconKey)) {
            beaconKeyData = ByteUtil.hexStringToBytes(param.beaconKey);
        }
        byte[] paddingB = new byte[padding];
        Arrays.fill(paddingB, (byte) 0);
        List<byte[]> dataGroup = new ArrayList<>();
        dataGroup.add(authKey);
        dataGroup.add(loginKey);
        dataGroup.add(devId);
        dataGroup.add(paddingB);
        dataGroup.add(needToBeaconKey);
        // A key shorter than 16 bytes is zero-padded, so 8 bytes get 8 zeros; a longer key is sent
        // whole.
        if (param.needBeaconKey && beaconKeyData != null) {
            dataGroup.add(beaconKeyData);
            if (BEACON_KEY_LEN > beaconKeyData.length) {
                byte[] beaconKeyPaddingB = new byte[BEACON_KEY_LEN - beaconKeyData.length];
                Arrays.fill(beaconKeyPaddingB, (byte) 0);
                dataGroup.add(beaconKeyPaddingB);
            }
        }
        byte[] input1 = ByteUtil.mergeByteList(dataGroup);
        byte[] secretKey;
        XRequest request;
        // A first connect uses key 2 with flag 2 and a reconnect key 5 with flag 5; the code-1
        // reply carries bindStatus.
        if (!param.reconnect) {
            secretKey = getSecretKey2();
            request = new X2Request.Builder()
                    .setAck_sn(0)
                    .setCode(1)
                    .setInput(input1)
                    .setMtu(mGattMTU)
                    .setInputLength(input1.length)
                    .setSecretKey(secretKey)
                    .setSecurityFlag(2)
                    .setXResponse(new DefaultXResponse(TAG))
                    .builder();
        } else {
            secretKey = getSecretKey5();
            request = new X2Request.Builder()
                    .setAck_sn(0)
                    .setCode(1)
                    .setInput(input1)
                    .setMtu(mGattMTU)
                    .setInputLength(input1.length)
                    .setSecretKey(secretKey)
                    .setSecurityFlag(5)
                    .setXResponse(new DefaultXResponse(TAG))
                    .builder();
        }
        addXRequest(request);
    }

    /**
     * Needs non-null id, type and value lists and at least one id, otherwise it fails with 205203.
     * The callback reports only the send, since the device's code-39 reply is ignored.
     */
    @Override
    public void publishDps(DpsSender.Combine combine, final ActionResponse<Boolean> response) {
        if (combine.dpIdList != null && combine.dpTypeList != null && combine.valueList != null && combine.dpIdList.size() != 0) {
            dpsSn++;
            byte[] dps = TuyaDataPacket.generateDpsData(true, dpsSn, combine.dpIdList, combine.dpTypeList, combine.valueList);

            addXRequest(new X2Request.Builder()
                    .setAck_sn(0)
                    .setCode(39)
                    .setInput(dps)
                    .setMtu(mGattMTU)
                    .setInputLength(dps.length)
                    .setSecretKey(getSecretKey5())
                    .setSecurityFlag(5)
                    .setXResponse(new XResponse() {
                        @Override
                        public void onCommandSuccess() {
                            if (null != response) {
                                response.onSuccess(true);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (null != response) {
                                response.onError(205200, "SEND_COMMAND_ERROR");
                            }
                        }
                    })
                    .builder());
        } else {
            if (null != response) {
                response.onError(205203, "DPS_IS_INVALID");
            }
        }

    }

    /**
     * Rejects null or empty data with 205202; otherwise the bytes go out unchanged under code 35.
     */
    @Override
    public void publishTransferData(byte[] data, final IResultCallback callback) {
        if (data == null || data.length == 0) {
            if (null != callback) {
                callback.onError(String.valueOf(205202), "PARAM_ERROR");
            }
            return;
        }

        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(35)
                .setMtu(mGattMTU)
                .setInput(data)
                .setInputLength(data.length)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (null != callback) {
                            callback.onError(String.valueOf(205200), "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .builder());

    }

    /**
     * Each dp id becomes one byte, with null as 0 and ids over 255 wrapping, so 300 becomes 44. A
     * null list becomes empty, which sends the same empty code-3 query as syncDeviceAllDps.
     */
    @Override
    public void queryDps(DpsSender.QueryDp queryDp, final ActionResponse<Boolean> response) {
        if (queryDp.dpIdList == null) {
            queryDp.dpIdList = new ArrayList<>();
        }
        byte[] input = new byte[queryDp.dpIdList.size()];
        for (int i = 0; i < queryDp.dpIdList.size(); i++) {
            input[i] = (byte) (queryDp.dpIdList.get(i) == null ? 0 : queryDp.dpIdList.get(i));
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
                        if (null != response) {
                            response.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (null != response) {
                            response.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .builder());
    }

    /**
     * Sends code 6 with no payload; the callback reports only the send, since the code-6 reply is
     * ignored.
     */
    @Override
    public void resetDevice(final ActionResponse<Boolean> response) {
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(6)
                .setInput(new byte[]{})
                .setInputLength(0)
                .setMtu(mGattMTU)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (null != response) {
                            response.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (null != response) {
                            response.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .builder());

    }

    /**
     * Sends the Wi-Fi params as fastjson JSON text plus a trailing 0 byte under key 2 and flag 2;
     * the code-33 reply reports the result.
     */
    @Override
    public void sendActivateInfo(Map<String, String> wiFiParams, final ActionResponse<Boolean> response) {
        super.sendActivateInfo(wiFiParams, response);
        byte[] wiFiInput = ByteUtil.mergeBytes(ByteUtil.stringToByte(JSON.toJSONString(wiFiParams)), new byte[]{0});
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(33)
                .setInput(wiFiInput)
                .setInputLength(wiFiInput.length)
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


    /**
     * The helper splits the device info into chunks sized by packetMaxSize. The first chunk goes
     * out now, and each later one on a status-1 reply to code 27.
     */
    @Override
    public void sendActivatedInfo(Map<String, Object> deviceInfoMap, int packetMaxSize, ActionResponse<Boolean> response) {
        super.sendActivatedInfo(deviceInfoMap, packetMaxSize, response);
        sendDataToDeviceHelper = new SendDataToDeviceHelper.Builder()
                .packetMaxSize(packetMaxSize)
                .param(deviceInfoMap)
                .build();
        sendActivatedInfoSubpackage();
    }

    //发送配网信息分包
    public void sendActivatedInfoSubpackage() {
        mHandler.removeMessages(107);
        mHandler.sendEmptyMessageDelayed(107, 10000L);
        byte[] dataByte = sendDataToDeviceHelper.next();
        if (dataByte == null) return;
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(27)
                .setInput(dataByte)
                .setInputLength(dataByte.length)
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

    /**
     * Re-posts message 110 10 s ahead, then sends the next IoT chunk under code 32794 with key 5;
     * when none is left it returns after the re-post.
     */
    public void sendIOTDataSubpackage() {
        mHandler.removeMessages(110);
        mHandler.sendEmptyMessageDelayed(110, 10000L);
        byte[] dataByte = mSendIOTDataToDeviceHelper.next();
        if (dataByte == null) return;
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(32794)
                .setInput(dataByte)
                .setInputLength(dataByte.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        superSendIOTInfoRetError(205113, "CODE_SDK_IOT_CHANNEL_SEND_ERROR_MSG");
                    }
                })
                .builder());
    }


    /**
     * Sends {0} under code 34 with key and flag 5 when security is true, otherwise 2; both
     * outcomes of the send are ignored.
     */
    @Override
    public void sendReceiveAck(boolean security) {
        byte[] wiFiInput = new byte[]{0};
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(34)
                .setInput(wiFiInput)
                .setInputLength(wiFiInput.length)
                .setSecretKey(getSecretKey(security ? 5 : 2))
                .setSecurityFlag(security ? 5 : 2)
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

    /**
     * Uses the same JSON-plus-zero layout as sendActivateInfo, but under code 28 with key 5 and
     * flag 5.
     */
    @Override
    public void sendWifiInfo(Map<String, String> wifiParams, final ActionResponse<Boolean> response) {
        super.sendWifiInfo(wifiParams, response);
        byte[] wiFiInput = ByteUtil.mergeBytes(ByteUtil.stringToByte(JSON.toJSONString(wifiParams)), new byte[]{0});
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(28)
                .setInput(wiFiInput)
                .setInputLength(wiFiInput.length)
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

    /**
     * Sends the config map as JSON plus a trailing 0 under code 64; the reply's status is reported
     * through the code-64 branch.
     */
    @Override
    public void sendZigBeeActivateInfo(Map<String, Object> configInfoMap, final ActionResponse<Boolean> response) {
        super.sendZigBeeActivateInfo(configInfoMap, response);
        byte[] configInfoData = ByteUtil.mergeBytes(ByteUtil.stringToByte(JSON.toJSONString(configInfoMap)), new byte[]{0});
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(64)
                .setInput(configInfoData)
                .setInputLength(configInfoData.length)
                .setSecretKey(getSecretKey(2))
                .setSecurityFlag(2)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superSendZigBeeActivateInfoError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());

    }

    /**
     * Sends {0} under code 65; the reply's status is reported through the code-65 branch.
     */
    @Override
    public void sendZigBeeOldActivate(final ActionResponse<Boolean> response) {
        super.sendZigBeeOldActivate(response);
        byte[] oldActivateVal = new byte[]{0};
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(65)
                .setInput(oldActivateVal)
                .setInputLength(oldActivateVal.length)
                .setSecretKey(getSecretKey(2))
                .setSecurityFlag(2)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        superSendZigBeeOldActivateError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .builder());
    }

    @Override
    public void startDataChannel(String devId, int type, DataChannelListener callback) {
        // Only one data channel may run at a time. When busy, the new callback gets
        // CHANNEL_ON_USING and is not registered; the listener already registered is kept.
        if (!mIsDataChannelRunning.getAndSet(true)) {
            mDataCache.setDevId(devId);
            setDataChannelListener(callback);
            // Command 7 with {0, type} asks for the big data summary, and message 103 is posted 10
            // s ahead; each later bulk reply re-posts it.
            sendEmptyParamToDevice(type, 7);
            mHandler.sendEmptyMessageDelayed(103, 10000L);
        } else {
            if (callback != null) {
                callback.onFail(205108, "CHANNEL_ON_USING");
            }
        }
    }

    /**
     * Packs a two-byte sub_cmd, the type byte, a two-byte data length and the data, the same
     * layout as wrapIoTData, then sends it in chunks sized by getPacketMaxSize.
     */
    @Override
    public void startIotDataTransfer(@NonNull DevIotDataBean devIotDataBean, ActionResponse<Boolean> response) {
        super.startIotDataTransfer(devIotDataBean, response);
        List<byte[]> arrays = new ArrayList<>();
        arrays.add(ByteUtil.int2twoBytes(devIotDataBean.getSubCmd()));
        arrays.add(new byte[]{(byte) devIotDataBean.getType()});
        arrays.add(ByteUtil.int2twoBytes(devIotDataBean.getData().length));
        arrays.add(devIotDataBean.getData());
        byte[] payload = ByteUtil.mergeByteList(arrays);
        mSendIOTDataToDeviceHelper = new SendDataToDeviceHelper.Builder()
                .packetMaxSize(devIotDataBean.getPacketMaxSize())
                .paramByte(payload)
                .build();
        sendIOTDataSubpackage();
    }

    /**
     * Only clears the flag: requests already queued still go out, but a code-9 reply asking to
     * fetch a bulk again no longer does so.
     */
    @Override
    public void stopDataChannel() {
        mIsDataChannelRunning.set(false);
    }

    /**
     * Sends an empty code-3 query; once the send succeeds the callback gets an empty string, not
     * the dps.
     */
    @Override
    public void syncDeviceAllDps(final ActionResponse<String> response) {
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(3)
                .setInput(new byte[]{})
                .setInputLength(0)
                .setMtu(mGattMTU)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (null != response) {
                            response.onSuccess("");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (null != response) {
                            response.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .builder());
    }

    /**
     * Sends code 5 with no payload; the callback reports only the send, since the code-5 reply is
     * ignored.
     */
    @Override
    public void unbindDevice(final ActionResponse<Boolean> response) {
        addXRequest(new X2Request.Builder()
                .setAck_sn(0)
                .setCode(5)
                .setInput(new byte[]{})
                .setInputLength(0)
                .setMtu(mGattMTU)
                .setSecretKey(getSecretKey5())
                .setSecurityFlag(5)
                .setXResponse(new XResponse() {
                    @Override
                    public void onCommandSuccess() {
                        if (null != response) {
                            response.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (null != response) {
                            response.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .builder());

    }

    @Override
    public boolean needCloudAuthKey() {
        return true;
    }


}
