/*
 * Groups the string and integer constants used by the activation code into nested interfaces, so
 * every field is implicitly public, static and final. BusType codes label messages posted on
 * SimpleBus, as PollingGetDevice does with TOKEN_EXPIRE, GET_ONLINE_DEV_BY_TOKEN and
 * GET_OFFLINE_DEV_BY_TOKEN. Param, MqttKey and CloudParam hold key names, and the other groups
 * hold type, protocol and status codes.
 */
package com.tuya.sdk.config.service.constants;

public interface Constant {

    interface ActiveType {

        String WIFI_ACTIVE = "WIFI_ACTIVE";

        String BLE_ACTIVE = "BLE_ACTIVE";
    }

    /**
     * Codes run from 1001 to 1013 with no repeats, though not in declaration order. Receivers tell
     * messages apart by this value, so a new code must not reuse one already listed.
     */
    interface BusType {
        int GET_ONLINE_DEV_BY_TOKEN = 1002;

        int TOKEN_EXPIRE = 1001;

        int MULTI_MODE_PHASE_1_TIMEOUT = 1003;

        int GET_OFFLINE_DEV_BY_TOKEN = 1012;

        int TIMEOUT = 1004;

        int BLE_PRE_CONNECT_SUCCESS = 1005;

        int BLE_SEND_ACTIVATE_INFO_SUCCESS = 1006;

        int BLE_REV_FETCH_WIFI_DEV_INFO = 1007;

        int ACTIVATION_SUCCESS = 1008;

        int SEND_DEVICE_ACTIVATED_INFO_BY_BLE_SUCCESS = 1009;

        int WIFI_ENABLE_TIMEOUT = 1010;

        int ENV_GET_SUCCESS = 1011;

        int ZIG_BEE_SEND_GATEWAY_INFO = 1013;
    }

    /**
     * TOKEN and DEV_ID have the same text as the matching CloudParam entries, so changing one
     * without the other makes the two groups disagree on those keys.
     */
    interface Param {
        String ZIG_BEE_MAC = "ZIG_BEE_MAC";

        String DEV_ID = "devId";
        String ENV = "env";
        String MAC = "mac";
        String PWD = "pwd";
        String TOKEN = "token";
        String CAPABILITY = "capability";
        String NEED_SCHEMA = "needSchema";
        String SCHEMA = "schema";
        String SSID = "ssid";
        String STD_TIMEZONE = "stdTimeZone";
        String TIMEZONE = "timeZone";
        String REGION = "region";

        String DST_INTERVALS = "dstIntervals";

        String PACKET_MAX_SIZE = "packetMaxSize";

        String SEC_KEY = "secKey";

        String SCHEMA_ID = "schemaId";

        String RESET_FACTORY = "resetFactory";

        String LOCAL_KEY = "localKey";
    }

    /**
     * These values are sparse (101, 301, 304, 403, 404), so they cannot be treated as a range.
     */
    interface MultiModeDeviceType {
        int WIFI_BLE_P1 = 101;
        int WIFI_BLE_P3 = 301;
        int ZIGBEE_BLE_P4 = 403;
        int SINGLE_BLE_FOR_WIFI_P4_PLUS = 404;
        int SINGLE_BLE_FOR_WIFI_P3_WITH_PLUG_PLAY = 304;
    }


    interface MqttProtocol {
        int DEVICE_CHANGED = 1;
        int PROTOCOL_33 = 33;
        int PROTOCOL_64 = 64;
        int PROTOCOL_65 = 65;
    }

    interface MqttKey {

        String REQ_TYPE = "reqType";
        String CIDS = "cids";
        String ZIG_CHANNEL = "zigChannel";
        String PAN = "pan";
        String EX_PAN = "expan";
        String NWK_KEY = "nwkkey";
        String ERR_CODE = "errCode";
        String INFO = "info";
        String DATA = "data";
        String TIMEOUT = "timeout";

        String REQ_TYPE_ZIGBEE_NETWORK_INFO = "zigbee_network_info";

        String REQ_TYPE_ZIGBEE_JOIN_WHITELIST = "zigbee_join_whitelist";
    }

    interface CloudParam {
        String BASELINE_VER = "baselineVer";
        String MODULES = "modules";
        String OPTIONS = "options";
        String TOKEN = "token";
        String UUID = "uuid";
        String DEV_ID = "devId";
        String PRODUCT_KEY = "productKey";
        String FIRMWARE_KEY = "firmwareKey";
        String ENCRYPTED_AUTH_KEY = "encryptedAuthKey";
        String DEV_ATTRIBUTE = "devAttribute";
        String GENERATE_BEACON_KEY = "generateBeaconKey";
        String PROTOCOL_VER = "protocolVer";
        String SDK_VER = "sdkVer";
        String SOFT_VER = "softVer";
        String CAD_VER = "cadVer";
        String CD_VER = "cdVer";
    }

    /**
     * These reuse the numbers 1001 to 1005 already taken by BusType, so a channel type and a bus
     * code cannot be told apart by value alone.
     */
    interface BleSendChannelType {
        int SEND_CHANNEL_TYPE_SEND_ACTIVATE_INFO = 1001;

        int SEND_CHANNEL_TYPE_SEND_WIFI_INFO = 1002;

        int SEND_CHANNEL_TYPE_SEND_ACTIVATED_INFO = 1003;

        int SEND_CHANNEL_TYPE_SEND_ZIG_BEE_ACTIVATE_INFO = 1004;

        int SEND_CHANNEL_TYPE_SEND_ZIG_BEE_OLD_ACTIVATE = 1005;
    }

    interface BleRevChannelType {
        int REV_CHANNEL_TYPE_FETCH_WIFI_DEV_INFO = 2001;
    }

    /**
     * Values run contiguously from 0 to 9, so a code outside that range matches none of these
     * names.
     */
    interface DeviceActiveStatus {

        // WiFi相关
        int CONNECT_NETWORK_SUCCESS = 0;
        int DATA_FORMAT_ERROR = 1;
        int NOT_FOUND_ROUTER = 2;
        int WIFI_PASSWORD_ERROR = 3;
        int CONNECT_ROUTER_ERROR = 4;
        int DHCP_ERROR = 5;
        int CONNECT_NETWORK_FAILED = 6;

        // 通用
        int GET_URL_ERROR = 7;
        int WIFI_ACTIVE_ERROR = 8;
        int WIFI_ACTIVE_SUCCESS = 9;

    }
}
