/*
 * Single shared logger built on LogAdaptor with the fixed tag "ServiceVerifyKit".
 */
package com.tuya.smart.common.light;

import com.huawei.appgallery.log.LogAdaptor;

public class ServiceVerifyLog extends LogAdaptor {

    public static final ServiceVerifyLog instance = new ServiceVerifyLog();

    public ServiceVerifyLog() {
        super("ServiceVerifyKit", 1);
    }
}
