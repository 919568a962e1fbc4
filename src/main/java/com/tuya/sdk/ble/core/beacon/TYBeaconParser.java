/*
 * Builds and parses the byte frames of a small BLE beacon protocol. Outgoing commands go through
 * generateAdvData, which lays out a 28-byte manufacturer-data frame with
 * generateAdvertisingBasePackData, fills in params and a CRC8, then XXTEA-encrypts the frame's
 * last 16 bytes with encryptData. Incoming scan records are read by parseScanRecord into a
 * TYBeaconRecv; its encrypted tail is decrypted either then or later by setDecryptData, once a key
 * is known. A second path, parseBleBeaconAdvertising, reads flags, service data and manufacturer
 * data into a TyAdvertisingData, whose raw DP bytes parseBleBeaconDp or parseBeaconDp split up.
 * All methods are static and share no state.
 */
package com.tuya.sdk.ble.core.beacon;

import android.text.TextUtils;
import android.util.Base64;

import com.tuya.sdk.ble.core.beacon.receiver.TYBeaconRecv;
import com.tuya.sdk.ble.core.beacon.receiver.TyAdvertisingData;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.packet.TuyaDataPacket;
import com.tuya.sdk.ble.core.utils.ASCUtils;
import com.tuya.sdk.ble.core.utils.BLEDataConvert;
import com.tuya.sdk.ble.core.utils.CRCUtils;
import com.tuya.sdk.ble.core.utils.CompressUtils;
import com.tuya.sdk.ble.core.utils.SecurityUtil;
import com.tuya.sdk.ble.core.utils.TuyaBeaconParser;
import com.tuya.sdk.ble.core.utils.XXTEA;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.sigmesh.bean.ScanRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TYBeaconParser {
    /**
     * parseScanRecord extracts the manufacturer-specific data stored under this company id; a
     * record without it yields null.
     */
    public static final int TYBEACON_MANUFACTURER_ID = 0xd007;

    /**
     * Offsets into the 27-byte incoming manufacturer data. Byte 0 is the head, with the version in
     * bits 7-6 and the cmd in bits 5-0; the MAC is at 1-6, a 4-byte serial at 7-10, and the
     * encrypted 16-byte block starts at 11.
     */
    public static final int F_BEACON_UP_HEAD = 0;
    public static final int F_BEACON_UP_MAC = 1;
    public static final int F_BEACON_UP_SN = 7;
    public static final int F_BEACON_UP_SN2 = 11;

    public static final int F_BEACON_UP_PARAMS = 15;
    public static final int F_BEACON_UP_CRC = 25;
    public static final int F_BEACON_UP_TP = 26;

    /**
     * Offsets into the 28-byte outgoing frame: head at 12, MAC CRC at 13, 3-byte serial at 14-16,
     * nine param bytes at 17-25, CRC8 at 26 and tp at 27.
     */
    public static final int F_BEACON_DOWN_HEAD = 12;
    public static final int F_BEACON_DOWN_MAC = 2;
    public static final int F_BEACON_DOWN_SN = 14;
    public static final int F_BEACON_DOWN_PARAMS = 17;
    public static final int F_BEACON_DOWN_MAC_CRC = 13;
    public static final int F_BEACON_DOWN_CRC = 26;
    public static final int F_BEACON_DOWN_TP = 27;

    /**
     * encryptData starts its 16-byte window here, so bytes 12-27 (head through tp) are encrypted
     * while the leading prefix and MAC bytes stay readable.
     */
    public static final int F_BEACON_DOWN_HEAD_OFFSET = 12;

    public static final int F_MSG_RECEIVE_HEAD = 0;
    public static final int F_MSG_RECEIVE_PARAMS = 4;
    public static final int F_MSG_RECEIVE_TP = 15;
    public static final int F_MSG_RECEIVE_CRC = 14;

    public static final int F_MSG_DOWN_HEAD = 0;
    public static final int F_MSG_DOWN_SN = 2;
    public static final int F_MSG_DOWN_PARAMS = 5;
    public static final int F_MSG_DOWN_MAC_CRC = 1;

    /**
     * Written into the top two bits of the outgoing head byte; parseScanRecord drops incoming
     * frames whose top two bits differ from it.
     */
    public final static int PROTOCOL_VERSION = 0;

    /**
     * Encrypts bytes 12-27 of target in place, so target must be at least 28 bytes long; the
     * encrypted block is copied back over the same range.
     */
    public static void encryptData(byte[] target, byte[] keyBytes) {
        byte[] toEncrypt = new byte[16];
        System.arraycopy(target, F_BEACON_DOWN_HEAD_OFFSET, toEncrypt, 0, toEncrypt.length);
        byte[] encryptData = XXTEA.encrypt(toEncrypt, keyBytes);
        System.arraycopy(encryptData, 0, target, F_BEACON_DOWN_HEAD_OFFSET, encryptData.length);
    }

    /**
     * Hex-string overload; it converts params to bytes and delegates, so it returns null in the
     * same cases as the byte[] version.
     */
    public static List<byte[]> generateAdvData(byte cmd, String mac, long sn, String params, String secretKey) {
        return generateAdvData(cmd, mac, sn, ByteUtil.hexStringToBytes(params), secretKey);
    }

    /**
     * Returns a fresh 28-byte frame. It holds the fixed prefix bytes, the MAC at 2-9, the head
     * (cmd plus version bits), a CRC8 of the 6 raw MAC bytes at 13, the serial and tp; params stay
     * zero and byte 26 is left for the caller's CRC.
     */
    public static byte[] generateAdvertisingBasePackData(byte[] mac, byte cmd, long sn, byte tp) {

        byte[] manufacturerSpecificData = new byte[]{
                0x09, 0x09,
                0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,                 // mac
                0x17, 0x07,
                0x00,                                                           // head
                0x01,                                                           // mac crc
                0x01, 0x02, 0x03,                                               // sn
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,           // params

                0x01, 0x00};                                                     // crc8  tp

        //mac
        byte[] desMac = Base64.encode(mac, Base64.DEFAULT);
        // The MAC is Base64-encoded and only the first 8 bytes of that text fill offsets 2-9; a
        // 6-byte MAC encodes to exactly 8 characters before the line break that DEFAULT appends.
        System.arraycopy(desMac, 0, manufacturerSpecificData, 2, 8);

        // cmd
        manufacturerSpecificData[F_BEACON_DOWN_HEAD] = (byte) (cmd | (PROTOCOL_VERSION << 6));

        //mac crc
        manufacturerSpecificData[F_BEACON_DOWN_MAC_CRC] = CRCUtils.calCrc8(mac, 6);

        //sn
        manufacturerSpecificData[F_BEACON_DOWN_SN] = (byte) (sn >> 16);
        // With the lines around it, writes the low 24 bits of sn big-endian into bytes 14-16 and
        // drops higher bits; e.g. sn 0x012345 becomes 01 23 45.
        manufacturerSpecificData[F_BEACON_DOWN_SN + 1] = (byte) (sn >> 8);
        manufacturerSpecificData[F_BEACON_DOWN_SN + 2] = (byte) sn;

        //TP
        manufacturerSpecificData[F_BEACON_DOWN_TP] = tp;
        return manufacturerSpecificData;

    }

    /**
     * Builds {flag, subFlag, dataLen, first dataLen bytes of data}, with each header value cut to
     * one byte; e.g. flag 1, subFlag 0, dataLen 2, data {7,8} gives {1,0,2,7,8}. Returns null when
     * data is null or shorter than dataLen.
     */
    public static byte[] generateParams(int flag, int subFlag, int dataLen, byte[] data) {
        if (data == null || data.length < dataLen) {
            return null;
        }
        byte[] result = new byte[3 + dataLen];
        result[0] = (byte) flag;
        result[1] = (byte) subFlag;
        result[2] = (byte) dataLen;
        System.arraycopy(data, 0, result, 3, dataLen);
        return result;
    }

    /**
     * Passes no key, so the returned beacon has no params until setDecryptData runs on it.
     */
    public static TYBeaconRecv parseScanRecord(byte[] scanRecord) {
        return parseScanRecord(scanRecord, null);
    }

    /**
     * Wraps a beacon device's info in a scan bean. Its encrypted-data string is converted by
     * ByteUtil.stringToByte into the bean's byte payload, and its MAC fills both MAC arguments.
     */
    public static BLEScanDevBean parseBeaconDevice(String uuid, String address, int rssi, TYBeaconDeviceInfo tyBeaconDeviceInfo) {
        BLEScanDevBean device = new BLEScanDevBean(uuid, address, rssi, ByteUtil.stringToByte(tyBeaconDeviceInfo.getEncryptedData()));
        device.setBLEDevBeanInfo(false, false, 0,
                tyBeaconDeviceInfo.getProtocolVersion(),
                null, null,
                tyBeaconDeviceInfo.getMac(),
                tyBeaconDeviceInfo.getMac(),
                false, false,
                400, 500);
        return device;
    }


    /**
     * Returns null unless the record parses and holds exactly 27 bytes under the company id, with
     * version bits equal to PROTOCOL_VERSION. With a usable key it also decrypts bytes 11-26 and
     * sets params; a key of any length other than 16 or 32 returns the beacon without params.
     */
    public static TYBeaconRecv parseScanRecord(byte[] scanRecord, String key) {
        ScanRecord scanRecord1 = ScanRecord.parseFromBytes(scanRecord);
        if (scanRecord1 != null) {
            byte[] manufactureData = scanRecord1.getManufacturerSpecificData(TYBEACON_MANUFACTURER_ID);
            if (manufactureData == null || manufactureData.length != 27) {
                return null;
            }
            // The & 0x03 undoes sign extension of the byte. For example, head 0x06 gives version 0
            // and cmd 6, while head 0x46 gives version 1 and is rejected.
            int version = ((manufactureData[0] >> 6) & 0x03);
            if (version != PROTOCOL_VERSION) {
                return null;
            }
            int cmd = manufactureData[0] & 0x3F;

            byte[] mac = new byte[6];
            System.arraycopy(manufactureData, F_BEACON_UP_MAC, mac, 0, mac.length);

            // Incoming serials are 4 bytes (7-10), whereas outgoing frames carry only 3.
            long sn = ByteUtil.byteArrayHexToLong(manufactureData, 7, 4);

            // Copies 29 bytes from offset 2 of the whole scan record. When the manufacturer
            // structure comes first in the record, this is the two company-id bytes followed by
            // the 27 data bytes, which is why setDecryptData reads the encrypted block at raw
            // offset 13.
            byte[] rawData = new byte[manufactureData.length + 2];
            System.arraycopy(scanRecord, 2, rawData, 0, rawData.length);

            TYBeaconRecv device = new TYBeaconRecv();
            device.setCmd(cmd);
            device.setRaw(rawData);
            // The MAC is stored as an uppercase hex string; lookups keyed by MAC must use the same
            // form.
            device.setMac(ByteUtil.bytesToHexString(mac).toUpperCase());
            device.setSn(sn);
            device.setVersion(version);

            if (key != null) {
                byte[] keyBytes = null;
                // A 16-character key is used as its raw character bytes, and a 32-character key is
                // hex-decoded to 16 bytes.
                if (key.length() == 16) {
                    keyBytes = key.getBytes();
                } else if (key.length() == 32) {
                    keyBytes = ByteUtil.hexStringToBytes(key);
                }

                if (keyBytes == null) {
                    return device;
                }

                byte[] toDecrypt = new byte[16];
                System.arraycopy(manufactureData, 11, toDecrypt, 0, 16);
                // Of the 16 decrypted bytes, 0-3 are read as a timestamp and 4-13 become the 10
                // params; the last two are not kept.
                byte[] decrypt = XXTEA.decrypt(toDecrypt, keyBytes);
                long timestamp = ByteUtil.byteArrayHexToLong(decrypt, 0, 4);
                byte[] params = new byte[10];
                System.arraycopy(decrypt, 4, params, 0, params.length);
                device.setParams(params);
            }
            return device;
        }
        return null;
    }

    /**
     * Fills params of an already parsed beacon once its key is known. It does nothing for an empty
     * key or one not 16 or 32 characters long, using the same key rules as parseScanRecord.
     */
    public static void setDecryptData(TYBeaconRecv recv, String secretKey) {
        if (TextUtils.isEmpty(secretKey)) {
            return;
        }

        byte[] keyBytes = null;
        if (secretKey.length() == 16) {
            keyBytes = secretKey.getBytes();
        } else if (secretKey.length() == 32) {
            keyBytes = ByteUtil.hexStringToBytes(secretKey);
        }

        if (keyBytes == null) {
            return;
        }

        byte[] toDecrypt = new byte[16];
        // Raw offset 13 is manufacturer-data offset 11 shifted by the two leading id bytes in raw,
        // so this decrypts the same block parseScanRecord would.
        System.arraycopy(recv.getRaw(), 13, toDecrypt, 0, 16);
        byte[] decrypt = XXTEA.decrypt(toDecrypt, keyBytes);
        long timestamp = ByteUtil.byteArrayHexToLong(decrypt, 0, 4);
        byte[] params = new byte[10];
        System.arraycopy(decrypt, 4, params, 0, params.length);
        recv.setParams(params);
    }

    /**
     * Returns null for empty params, a missing key, a key not 16 or 32 characters long, and params
     * lengths 10-15 or above 16. Up to 9 param bytes fit in a single frame; exactly 16 are split
     * across two frames.
     */
    public static List<byte[]> generateAdvData(byte cmd, String mac, long sn, byte[] params, String secretKey) {
        if (params == null || params.length == 0) {
            return null;
        }
        byte[] keyBytes = null;
        if (secretKey != null) {
            if (secretKey.length() == 16) {
                keyBytes = secretKey.getBytes();
            } else if (secretKey.length() == 32) {
                keyBytes = ByteUtil.hexStringToBytes(secretKey);
            }
        }

        if (keyBytes == null) {
            return null;
        }

        int paramsLength = params.length;

        // e.g. 5 params fill bytes 17-21 and leave 22-25 zero; the CRC8 covers bytes 13-25 and is
        // stored at 26 before encryption, so it is encrypted too.
        if (paramsLength <= 9) {
            byte[] manufacturerSpecificData = generateAdvertisingBasePackData(ByteUtil.hexStringToBytes(mac), cmd, sn, (byte) 0x00);

            System.arraycopy(params, 0, manufacturerSpecificData, F_BEACON_DOWN_PARAMS, paramsLength);

            // The CRC window is 26 - 13 = 13 bytes: MAC CRC, serial and the nine param bytes.
            byte[] calCrc = new byte[F_BEACON_DOWN_CRC - F_BEACON_DOWN_MAC_CRC];
            System.arraycopy(manufacturerSpecificData, F_BEACON_DOWN_MAC_CRC, calCrc, 0, calCrc.length);

            byte crc8 = CRCUtils.calCrc8(calCrc, calCrc.length);

            manufacturerSpecificData[F_BEACON_DOWN_CRC] = crc8;

            encryptData(manufacturerSpecificData, keyBytes);
            return Collections.singletonList(manufacturerSpecificData);
        } else if (paramsLength == 16) {
            // 拆包 + 合包
            byte[] manufacturerSpecificData1 = generateAdvertisingBasePackData(ByteUtil.hexStringToBytes(mac), cmd, sn, (byte) 0x80);
            // The first frame carries params 0-8 with tp 0x80. The second carries params 9-15 at
            // 17-23, with serial sn + 1 and tp 0.
            System.arraycopy(params, 0, manufacturerSpecificData1, F_BEACON_DOWN_PARAMS, 9);
            byte[] calCrc = new byte[F_BEACON_DOWN_CRC - F_BEACON_DOWN_MAC_CRC];
            System.arraycopy(manufacturerSpecificData1, F_BEACON_DOWN_MAC_CRC, calCrc, 0, calCrc.length);
            byte crc8 = CRCUtils.calCrc8(calCrc, calCrc.length);
            manufacturerSpecificData1[F_BEACON_DOWN_CRC] = crc8;
            encryptData(manufacturerSpecificData1, keyBytes);

            byte[] manufacturerSpecificData2 = generateAdvertisingBasePackData(ByteUtil.hexStringToBytes(mac), cmd, sn + 1, (byte) 0x00);
            System.arraycopy(params, 9, manufacturerSpecificData2, F_BEACON_DOWN_PARAMS, 7);
            // Byte 25 of the second frame holds a CRC8 over all 16 params, so the joined payload
            // can be checked; byte 24 stays zero.
            byte crc8_2 = CRCUtils.calCrc8(params, 16);
            manufacturerSpecificData2[25] = crc8_2;
            // calCrc is reused here and fully overwritten with the second frame's bytes 13-25.
            System.arraycopy(manufacturerSpecificData2, F_BEACON_DOWN_MAC_CRC, calCrc, 0, calCrc.length);
            byte crc8_3 = CRCUtils.calCrc8(calCrc, calCrc.length);
            manufacturerSpecificData2[F_BEACON_DOWN_CRC] = crc8_3;
            encryptData(manufacturerSpecificData2, keyBytes);

            // The pair is queued twice as the same array objects, giving four entries in the order
            // first, second, first, second.
            List<byte[]> data = new ArrayList<>(4);
            data.add(manufacturerSpecificData1);
            data.add(manufacturerSpecificData2);
            data.add(manufacturerSpecificData1);
            data.add(manufacturerSpecificData2);
            return data;
        }
        return null;
    }

    /**
     * Returns null unless every check passes. The flags entry (AD type 1) must read 6 and the
     * 16-bit UUID entry (type 2) must read 0x50fd. The service data must announce a DP package of
     * type 0 or 2, and the manufacturer data must end in 16 or 6 bytes; only with 16 is a device
     * UUID decrypted and set.
     */
    public static TyAdvertisingData parseBleBeaconAdvertising(byte[] scanRecord) {

        TyAdvertisingData tyAdvertisingData = null;
        if (scanRecord == null || scanRecord.length < 12) {
            return tyAdvertisingData;
        }

        // parse flags
        byte[] flagsData = TuyaBeaconParser.parserBean(1, scanRecord);
        if (flagsData == null || BLEDataConvert.byteToInt2(flagsData) != 6) {
            return tyAdvertisingData;
        }
        //   parse uuid
        byte[] uuid = TuyaBeaconParser.parserBean(2, scanRecord);
        if (uuid == null || BLEDataConvert.byteToInt2(uuid) != 0x50fd) {
            return null;
        }
//        parse service data
        byte[] serviceData = TuyaBeaconParser.parserBean(22, scanRecord);
        // The minimum of 10 bytes is 2 UUID bytes, 2 frame-control bytes, 1 type byte, 4 counter
        // bytes and at least one DP byte.
        if (serviceData == null || serviceData.length < 10) {
            return tyAdvertisingData;
        }

        int type;
        ByteBuffer serviceDataBuffer = ByteBuffer.wrap(serviceData);
//        skip service data uuid 2 byte
        serviceDataBuffer.get(new byte[2]);
        byte[] frameControl = new byte[2];
        serviceDataBuffer.get(frameControl);
        byte fc = frameControl[0];
        int frameControlByte = frameControl[1] & 0Xff;
        // Bits are read from the second frame-control byte; e.g. 0xA0 sets bit 7 (DP package
        // present) and bit 5 but not bit 6. Only bit 7 changes the result.
        boolean version = ((frameControlByte >> 5) & 0x01) == 1; // bit 5
        boolean isShortMac = ((frameControlByte >> 6) & 0X01) == 1;    // bit 6
        boolean havePackage = ((frameControlByte >> 7) & 0x01) == 1; // if exist dp package
        if (!havePackage) {
            return tyAdvertisingData;
        }
        //if exist dp package  byte one
        int dpPackageExistAndType = serviceDataBuffer.get() & 0xFF;
        // The type is the top three bits of this byte; e.g. 0x40 gives 2 (encrypted DPs) and 0x00
        // gives 0 (plain). Any other type ends in null.
        type = dpPackageExistAndType >> 5;

//        byte two  5~8 frame counter bytes   type:0 =>dp with out encry  type: 2 =>dp encry
        byte[] frameCounter = new byte[4];
        serviceDataBuffer.get(frameCounter);
//        dp data and encry(maybe)
        int dpLength = serviceDataBuffer.remaining();
        // Encrypted DPs need more than 4 bytes. Plain DPs take whatever remains, which is at least
        // one byte given the length check above.
        if (type == 0x02 && dpLength > 4) {
//          parse encry dp data
            byte[] advertisingData = new byte[dpLength];
            serviceDataBuffer.get(advertisingData);
            tyAdvertisingData = new TyAdvertisingData();
            tyAdvertisingData.setDpRaw(advertisingData);
            tyAdvertisingData.setDpEncryptedType(type);
            tyAdvertisingData.setFrameControl(frameControl);
            tyAdvertisingData.setFrameCounter(frameCounter);


        } else if (type == 0x00) {
//            un encry dp data
            tyAdvertisingData = new TyAdvertisingData();
            byte[] advertisingData = new byte[dpLength];
            serviceDataBuffer.get(advertisingData);
            tyAdvertisingData.setDpRaw(advertisingData);
            tyAdvertisingData.setDpEncryptedType(type);
            tyAdvertisingData.setFrameControl(frameControl);
            tyAdvertisingData.setFrameCounter(frameCounter);
        } else {
            tyAdvertisingData = null;
        }
        if (tyAdvertisingData == null) {
            return null;
        }

//      parse devUUId
        byte[] manufacturerData = TuyaBeaconParser.parserBean(255, scanRecord);
        if (manufacturerData == null || manufacturerData.length < 6) {
            return null;
        }
        // Layout: 2 skipped bytes, a device type id, 2 skipped bytes, then a product-info byte
        // whose bit 0 marks a compressed UUID, followed by either 16 encrypted UUID bytes or 6
        // other bytes.
        ByteBuffer bf = ByteBuffer.wrap(manufacturerData);
        bf.get(new byte[2]);
        byte deviceTypeId = bf.get();
        bf.get(new byte[2]);
        int productInfo = bf.get() & 0xff;
        boolean isCompress = (productInfo & 0x01) == 1;
        if (bf.remaining() != 16 && bf.remaining() != 6) {
            return null;
        }


        byte[] encryptUuidBytes = new byte[bf.remaining()];
        // With 6 trailing bytes nothing is decrypted, and the result is returned without a
        // devUuId.
        boolean hasUuId = bf.remaining() == 16;
        if (hasUuId) {
            bf.get(encryptUuidBytes);
        }
        if (hasUuId) {
            // The key is derived from the service data from offset 2 onward and passed as both of
            // the first two arguments to SecurityUtil.decrypt.
            byte[] devSecurityKey = TuyaDataPacket.getSecurityKey(
                    com.tuya.sdk.ble.core.utils.ByteUtil.subByteScope(serviceData, 2, serviceData.length));
            byte[] uuidBytes = SecurityUtil.decrypt(devSecurityKey, devSecurityKey, encryptUuidBytes);
            // Uncompressed UUID bytes must all be visible characters or the result is null;
            // compressed ones are expanded by CompressUtils instead.
            if (!isCompress && !ASCUtils.isVisibleChar(uuidBytes)) {
                return null;
            }
            String devUuId = "";
            if (isCompress) {
                devUuId = CompressUtils.uncompress(uuidBytes);
            } else {
                devUuId = ASCUtils.byteToString(uuidBytes);
            }
            tyAdvertisingData.setDevUuId(devUuId);
        }
        return tyAdvertisingData;
    }

    /**
     * Splits a DP record with a 2-byte header: byte 0 is the id, and byte 1 holds the type in its
     * high nibble and the length in its low nibble. For example, 0x12 gives type 1 and length 2.
     * Every byte after the header becomes data, whatever the length field says.
     */
    public static BLEDpBean parseBleBeaconDp(byte[] dpRaw) {
        if (dpRaw == null || dpRaw.length < 2) {
            return null;
        }
        BLEDpBean bleDpBean = new BLEDpBean();
        bleDpBean.setId(dpRaw[0]);
        bleDpBean.setType((dpRaw[1] & 0Xff) >> 4);
        bleDpBean.setLen(dpRaw[1] & 0X0f);
//        dp data bytes
        byte[] dpData = new byte[dpRaw.length - 2];
        System.arraycopy(dpRaw, 2, dpData, 0, dpRaw.length - 2);
        bleDpBean.setData(dpData);
        return bleDpBean;
    }

    /**
     * Splits a DP record with a 3-byte header of id, type and length. The length must be 0-7 and
     * that many data bytes must be present; e.g. {5,1,2,a,b,c} gives data {a,b}, and trailing
     * bytes are ignored.
     */
    public static BLEDpBean parseBeaconDp(byte[] dpBytes) {
        if (dpBytes == null || dpBytes.length < 3) {
            return null;
        }
//        dp id
        byte dpId = dpBytes[0];
//        dp type
        byte dpType = dpBytes[1];
//        dp length is int value
        byte dpLength = dpBytes[2];
        if (dpLength < 0 || dpLength > 7 || dpBytes.length < 3 + dpLength) {
            return null;
        }
        byte[] dpData = new byte[dpLength];
        System.arraycopy(dpBytes, 3, dpData, 0, dpLength);
        BLEDpBean bleDpBean = new BLEDpBean();
        bleDpBean.setId(dpId);
        bleDpBean.setType(dpType);
        bleDpBean.setLen(dpLength);
        bleDpBean.setData(dpData);
        return bleDpBean;
    }

}
