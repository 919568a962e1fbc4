/*
 * Holds the byte values that identify beacon commands and the sub-commands nested under them.
 * Sub-command values repeat across commands (2 stands for ping, group query and group reply info),
 * so a sub-command byte is only meaningful together with its command byte.
 */
package com.tuya.sdk.ble.core.beacon;

public class BeaconCode {
    /**
     * Command bytes, split into download and upload directions and numbered 1 to 9.
     */
    public static final byte CMD_DOWNLOAD_BEACON_KEY = 2;
    public static final byte CMD_DOWNLOAD_CONNECT_FLAG = 3;
    public static final byte CMD_DOWNLOAD_DP = 7;
    public static final byte CMD_DOWNLOAD_GROUP = 8;
    public static final byte CMD_UPLOAD_CONNECT_FLAG = 4;
    public static final byte CMD_UPLOAD_DP = 6;
    public static final byte CMD_UPLOAD_GROUP = 9;
    public static final byte CMD_UPLOAD_PAIRING = 1;
    /**
     * Sub-command bytes for the connect-flag and group commands; each set starts again from 0.
     */
    public static final byte SUB_CMD_DOWNLOAD_CONNECT_CONFIG = 1;
    public static final byte SUB_CMD_DOWNLOAD_CONNECT_PING = 2;
    public static final byte SUB_CMD_DOWNLOAD_CONNECT_REQ_SN = 0;
    public static final byte SUB_CMD_DOWNLOAD_CONNECT_RESET = 3;
    public static final byte SUB_CMD_DOWNLOAD_GROUP_ADD_DEVICE = 0;
    public static final byte SUB_CMD_DOWNLOAD_GROUP_DELETE_DEVICE = 1;
    public static final byte SUB_CMD_DOWNLOAD_GROUP_QUERY_DEVICE = 2;
    public static final byte SUB_CMD_DOWNLOAD_GROUP_REPLY_INFO = 2;
    public static final byte SUB_CMD_UPLOAD_CONNECT_BEACON_KEY_REPLY = 3;
    public static final byte SUB_CMD_UPLOAD_CONNECT_CONFIG_REPLY = 1;
    public static final byte SUB_CMD_UPLOAD_CONNECT_CRC_ERROR = 4;
    public static final byte SUB_CMD_UPLOAD_CONNECT_PONG = 2;
    public static final byte SUB_CMD_UPLOAD_CONNECT_RESET_SUCCESS = 5;
    public static final byte SUB_CMD_UPLOAD_CONNECT_SN_REPLY = 0;
}
