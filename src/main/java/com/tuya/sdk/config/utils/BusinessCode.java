/*
 * Defines the 2070xx result codes for device network setup and a static table from each code to an
 * English message, filled once when the class loads. msg() reads the table with a fallback for
 * unknown codes, and missingParamFormat() fills the one entry that is a format template.
 */
package com.tuya.sdk.config.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>BusinessCode</code>
 * <p>
 * map用的HashMap
 */
public class BusinessCode {
    /**
     * The capacity of 26 rounds up to a table of 32, and a load factor of 1.2 puts the resize
     * threshold at 38. So the 26 entries added below never cause a rehash.
     */
    public final static Map<Integer, String> msgMap = new HashMap<>(26, 1.2f);

    /** 不支持蓝牙服务 */
    public static final int BLE_SERVICE_NO_SUPPORT = 207001;
    /** homeId无效 */
    public static final int INVALID_HOME_ID = 207002;
    /** 缺少参数 */
    public static final int MISSING_PARAM = 207003;
    /** 无效的超时时间 */
    public static final int INVALID_TIMEOUT = 207004;
    /** 不支持的设备类型 */
    public static final int DEVICE_TYPE_NOT_SUPPORT = 207005;
    /** 正在配网 */
    public static final int DOING = 207006;
    /** 超时 */
    public static final int TIMEOUT = 207007;
    /** token过期 */
    public static final int TOKEN_EXPIRE = 207008;
    /** 未知错误 */
    public static final int UNKNOWN_ERROR = 207009;
    /** 不支持设备service */
    public static final int DEVICE_SERVICE_NO_SUPPORT = 207010;
    /** 依赖的服务异常 */
    public static final int DEPENDENT_SERVICE_EXCEPTION = 207011;
    /** 远程请求失败 */
    public static final int REMOTE_REQUEST_FAILURE = 207012;
    /** 设备没有连接上互联网 */
    public static final int DEVICE_FAILED_TO_CONNECT_TO_THE_INTERNET = 207013;
    /** zigbee的mac不存在 */
    public static final int ZIG_BEE_MAC_EMPTY = 207014;
    /** zigbee的网关信息错误 */
    public static final int ZIG_BEE_GATEWAY_INFO_ERROR = 207015;
    /** 设备激活错误 数据格式有问题 */
    public static final int DEVICE_ACTIVE_FAILED_DATA_FORMAT_ERROR = 207016;
    /** 设备激活错误 模块侧未找到指定的无线网 */
    public static final int DEVICE_ACTIVE_FAILED_NOT_FOUND_ROUTER = 207017;
    /** 设备激活错误 模块侧连接wifi密码错误 */
    public static final int DEVICE_ACTIVE_FAILED_WIFI_PASSWORD_ERROR = 207018;
    /** 设备激活错误 模块侧连接wifi未知错误 */
    public static final int DEVICE_ACTIVE_FAILED_CONNECT_ROUTER_ERROR = 207019;
    /** 设备激活错误 模块侧dhcp失败 */
    public static final int DEVICE_ACTIVE_FAILED_DHCP_ERROR = 207020;
    /** 连接上网络失败 设备侧未联网成功, 路由问题, 密码问题, mqtt配网控制指令未成功 */
    public static final int DEVICE_ACTIVE_FAILED_CONNECT_NETWORK_FAILED = 207021;
    /** 设备激活失败, 设备内部未获取到激活连接url */
    public static final int DEVICE_ACTIVE_FAILED_GET_URL_ERROR = 207022;
    /** 设备激活失败, 设备内部激活失败 */
    public static final int DEVICE_ACTIVE_FAILED_WIFI_ACTIVE_ERROR = 207023;

    /** zigbee网关不支持多模式 */
    public static final int ZIG_BEE_GATEWAY_MULTI_MODE_NOT_SUPPORT = 207024;
    /** zigbee网关激活未知错误 */
    public static final int ZIG_BEE_GATEWAY_UNKNOWN_ERROR = 207025;
    /** zigbee网关子设备数量超出上限 */
    public static final int ZIG_BEE_GATEWAY_SUB_DEVICE_LIMIT_OVERFLOW = 207026;

    static {
        // Each of the 26 constants gets one entry here. A code added without a matching put is
        // reported by msg() as unknown.
        msgMap.put(BLE_SERVICE_NO_SUPPORT, "ble service does not support");
        msgMap.put(INVALID_HOME_ID, "invalid homeId");
        // This is the only entry with a %s placeholder. msg(MISSING_PARAM) returns it unfilled, so
        // use missingParamFormat() for this code.
        msgMap.put(MISSING_PARAM, "missing param: %s");
        msgMap.put(INVALID_TIMEOUT, "invalid timeout");
        msgMap.put(DEVICE_TYPE_NOT_SUPPORT, "device type does not support");
        msgMap.put(DOING, "doing");
        msgMap.put(TIMEOUT, "timeout");
        msgMap.put(TOKEN_EXPIRE, "token expire");
        msgMap.put(UNKNOWN_ERROR, "unknown error");
        msgMap.put(DEVICE_SERVICE_NO_SUPPORT, "device service does not support");
        msgMap.put(DEPENDENT_SERVICE_EXCEPTION, "dependent service exception");
        msgMap.put(REMOTE_REQUEST_FAILURE, "remote request failure");
        msgMap.put(DEVICE_FAILED_TO_CONNECT_TO_THE_INTERNET, "device failed to connect to the internet");
        msgMap.put(ZIG_BEE_MAC_EMPTY, "zigbee mac is empty");
        msgMap.put(ZIG_BEE_GATEWAY_INFO_ERROR, "zigbee gateway info error");
        msgMap.put(DEVICE_ACTIVE_FAILED_DATA_FORMAT_ERROR, "data format error");
        msgMap.put(DEVICE_ACTIVE_FAILED_NOT_FOUND_ROUTER, "not found router");
        msgMap.put(DEVICE_ACTIVE_FAILED_WIFI_PASSWORD_ERROR, "wifi password error");
        msgMap.put(DEVICE_ACTIVE_FAILED_CONNECT_ROUTER_ERROR, "connect router error");
        msgMap.put(DEVICE_ACTIVE_FAILED_DHCP_ERROR, "dhcp error");
        msgMap.put(DEVICE_ACTIVE_FAILED_CONNECT_NETWORK_FAILED, "connect network failed");
        msgMap.put(DEVICE_ACTIVE_FAILED_GET_URL_ERROR, "get url error");
        msgMap.put(DEVICE_ACTIVE_FAILED_WIFI_ACTIVE_ERROR, "wifi active error");
        msgMap.put(ZIG_BEE_GATEWAY_MULTI_MODE_NOT_SUPPORT, "zigbee gateway not support");
        msgMap.put(ZIG_BEE_GATEWAY_UNKNOWN_ERROR, "zigbee gateway unknown error");
        msgMap.put(ZIG_BEE_GATEWAY_SUB_DEVICE_LIMIT_OVERFLOW,
                "the number of gateway sub devices exceeds the upper limit");
    }

    /**
     * 获取具体描述
     *
     * @param code code
     * @return 描述, 未定义时返回未知错误描述加上code
     */
    public static String msg(int code) {
        // Known codes map straight to their text; for example, msg(207007) gives "timeout". Any
        // other code falls back to the unknown-error text plus the code, so msg(5) gives "unknown
        // error: 5". No entry is null, so a known code never yields null.
        return msgMap.containsKey(code) ? msgMap.get(code) : msgMap.get(UNKNOWN_ERROR) + ": " + code;
    }

    /**
     * 格式化missingParam中的msg
     *
     * @param param 缺失的param的内容
     * @return msg
     */
    public static String missingParamFormat(String param) {
        // Fills the template from the MISSING_PARAM entry. For example, "homeId" gives "missing
        // param: homeId", and a null param gives "missing param: null".
        return String.format(msgMap.get(MISSING_PARAM), param);
    }
}
