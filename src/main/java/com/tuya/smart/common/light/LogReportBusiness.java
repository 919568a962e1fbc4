/*
 * Sends a log string as the data field of an encrypted API request and returns the request's
 * Boolean result.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.EncryptApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.android.network.business.BusinessResult;

public class LogReportBusiness extends Business {
    /**
     * The API name and version are fixed, so only the log text changes from call to call.
     */
    public BusinessResult<Boolean> reportLog(String log) {
        TuyaApiParams httpRequestUrlData = new EncryptApiParams("m.hades.app.real.time.log", "1.0");
        httpRequestUrlData.putPostData("data", log);
        return syncRequest(httpRequestUrlData, Boolean.class);
    }
}
